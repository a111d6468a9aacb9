package com.welrilio.wfx.app.channel;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;

/**
 * Channel gates: the partner SDK runs for the sub-channels in the manifest meta-data {@code partner_sub_channels}
 * (comma-separated); the Huawei cp key is read in the channel named "huawei".
 */
public class ChannelChecker {
    public static boolean isSupportedSubChannel(int subChId) {
        android.app.Application app = com.welrilio.wfx.assistant.StartupHelper.getApplication();
        if (app == null) {
            return false;
        }
        try {
            android.os.Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            String list = meta == null ? null : meta.getString("partner_sub_channels");
            if (list != null) {
                for (String s : list.split(",")) {
                    if (s.trim().equals(String.valueOf(subChId))) {
                        return true;
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public static boolean isSupported(Context context) {
        return "huawei".equalsIgnoreCase(AppStateUtil.getChannelName(context));
    }
}

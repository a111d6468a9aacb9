package com.android.huaweisplitpackage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The "cp key" a Huawei split (channel) package carries in its application meta-data {@code cpkey}; "" if none. */
public class CpKeyUtil {
    public static String getCpKey(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("cpkey");
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

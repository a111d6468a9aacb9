package com.welrilio.wfx.app.partner;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;
import com.example.bytedancebi.BiReporter;

/** Partner-channel start: the partner's SDK is not part of this build, so the partner install is only marked in BI. */
public class ChannelInitializer {
    public static void init(Context context) {
        BiReporter.setUserProperty("da_partner_sub_channel", AppStateUtil.getSubChannelId(context));
    }
}

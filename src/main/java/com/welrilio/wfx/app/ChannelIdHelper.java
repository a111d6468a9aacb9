/*
 * Gives the channel id that AppStateUtil reports as a decimal string, for callers that need text.
 */
package com.welrilio.wfx.app;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;

/** The channel id as text. */
public class ChannelIdHelper {
    public static String getChannelId(Context context) {
        return String.valueOf(AppStateUtil.getChannelId(context));
    }
}

/*
 * Saves the channel and sub-channel once, on the first init that finds no stored install channel
 * in the private "channel" preferences. Later calls leave them unchanged, so getInstallChannel
 * keeps reporting that first value.
 */
package com.welrilio.wfx.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrilio.wfx.core.util.AppStateUtil;

/** Keeps the channel the app was first installed from, which later updates from other channels don't change. */
public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
        if (!sp.contains("install_channel")) {
            sp.edit().putInt("install_channel", AppStateUtil.getChannelId(context))
                    .putInt("install_sub_channel", AppStateUtil.getSubChannelId(context)).apply();
        }
    }

    public int getInstallChannel(Context context) {
        // Until init has stored a value, this falls back to the current channel id rather than 0.
        return context.getSharedPreferences("channel", Context.MODE_PRIVATE).getInt("install_channel", AppStateUtil.getChannelId(context));
    }
}

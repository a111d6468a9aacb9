package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.util.network.NetworkManager;

/** SDK set-up that needs no consent: the network monitor. */
public class SdkInitializer {
    public static void init(Context context) {
        NetworkManager.getInstance().init(context);
    }
}

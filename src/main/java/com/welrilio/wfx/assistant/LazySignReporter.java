package com.welrilio.wfx.assistant;

import android.content.Context;

import com.example.bytedancebi.BiEvent;

/** Statistics of the lazy-sign page: when it comes to the front (active) and when it leaves (dormant). */
public class LazySignReporter {
    private static long activeSince;

    public static void reportActive(int source) {
        activeSince = System.currentTimeMillis();
        BiEvent.create().put("da_source", source).send("da_lazy_sign_active");
    }

    public static void reportDormant(Context context, int source) {
        long stay = activeSince == 0 ? 0 : System.currentTimeMillis() - activeSince;
        BiEvent.create().put("da_source", source).put("da_stay_ms", stay).send("da_lazy_sign_dormant");
    }
}

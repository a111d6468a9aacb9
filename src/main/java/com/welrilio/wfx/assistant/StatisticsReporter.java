package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.core.EventTracker;
import com.welrilio.wfx.core.util.NetworkUtil;

/** Reports the app start to the app's statistics server, with the main package's storage (MB) once known. */
public class StatisticsReporter {
    public static volatile int storageMb;

    public static void init(Context context) {
        EventTracker.getInstance().newEvent().setEventId(100).setEventName("app_start")
                .setParams("{\"storageMb\":" + storageMb + ",\"net\":\"" + NetworkUtil.getNetworkType(context) + "\"}")
                .send(context.getApplicationContext());
    }
}

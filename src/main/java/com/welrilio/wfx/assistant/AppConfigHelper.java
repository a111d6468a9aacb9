package com.welrilio.wfx.assistant;

import android.app.Application;

import com.welrilio.wfx.core.util.AppStateUtil;

/** App-wide set-up of the main process: activity tracking, which tells whether the app is in the foreground. */
public class AppConfigHelper {
    private static boolean done;

    public static synchronized void setup(Application application, String processName) {
        if (!done) {
            done = true;
            application.registerActivityLifecycleCallbacks(AppStateUtil.FOREGROUND_TRACKER);
        }
    }
}

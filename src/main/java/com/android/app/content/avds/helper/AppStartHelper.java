/*
 * Tells a cold start from a hot one by counting started activities through lifecycle callbacks
 * that init registers once. isColdStart stays true until the count first falls to zero, after
 * which it stays false for the rest of the process.
 */
package com.android.app.content.avds.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Cold or hot start: a start is hot once the app has been in the background (no activity started)
 * since its process began.
 */
public class AppStartHelper {
    private static int startedCount;
    private static boolean wentBackground;
    private static boolean registered;

    public static synchronized void init(Application application) {
        // A null application or a repeated call does nothing, so the callbacks are registered at
        // most once.
        if (application == null || registered) return;
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) { startedCount++; }
            @Override public void onActivityStopped(Activity activity) {
                // The count is clamped at 0 in case a stop arrives without a matching start, such
                // as for an activity started before registration.
                if (--startedCount <= 0) {
                    startedCount = 0;
                    wentBackground = true;
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static boolean isColdStart() {
        return !wentBackground;
    }
}

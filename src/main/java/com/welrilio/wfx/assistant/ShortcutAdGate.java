package com.welrilio.wfx.assistant;

import android.content.Context;

/** The shortcut splash's interval rule: ShowTimeChecker's rule with the shortcut counters. */
public class ShortcutAdGate {
    public static void recordShow(Context context, int index) {
        ShowTimeChecker.recordShow(context, index);
    }

    public static boolean checkShowTime(Context context, int timeInterval, long lastShowTime, int minInterMin) {
        return ShowTimeChecker.checkShowTime(context, timeInterval, lastShowTime, minInterMin, 0);
    }
}

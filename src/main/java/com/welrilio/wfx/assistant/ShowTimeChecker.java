package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * Splash interval rule per kind (index 2: icon, others: shortcut), kept in "adSwitcherTime": each
 * check is counted per day, and at most AdFrequencyChecker.defaultCount of them a day may pass.
 */
public class ShowTimeChecker {

    private static String key(int index) {
        return index == 2 ? "icon_" : "shortcut_";
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
    }

    public static void recordShow(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences("adSwitcherTime", Context.MODE_PRIVATE);
        String k = key(index);
        int count = sp.getLong(k + "day", -1) == today() ? sp.getInt(k + "count", 0) : 0;
        sp.edit().putLong(k + "day", today()).putInt(k + "count", count + 1).apply();
    }

    /**
     * timeInterval and minInterMin are minutes; a negative timeInterval means no splash for this
     * flag. The gap since lastShowTime must reach the larger of the two.
     */
    public static boolean checkShowTime(Context context, int timeInterval, long lastShowTime, int minInterMin, int index) {
        if (timeInterval < 0) return false;
        SharedPreferences sp = context.getSharedPreferences("adSwitcherTime", Context.MODE_PRIVATE);
        String k = key(index);
        if (sp.getLong(k + "day", -1) == today() && sp.getInt(k + "count", 0) > AdFrequencyChecker.defaultCount) {
            return false;
        }
        long gap = Math.max(timeInterval, minInterMin) * 60 * 1000L;
        return Math.abs(System.currentTimeMillis() - lastShowTime) >= gap;
    }
}

/*
 * Walks the ad frequency gate through its checks in order: new user, VIP, blacklisted package,
 * offline, the per-flag interval, the gap shared by all splashes, and finally moving an old icon
 * timestamp. Every call goes through check, which snapshots the cumulative analytics event list.
 * check then asserts that the call logged one start event followed by exactly the expected verdict
 * events, each tagged with the ad position. The gate's inputs live in shared preferences, which
 * each step edits before the next call.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.applog.AppLog;
import com.example.bytedancebi.BiEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFrequencyCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One minute in milliseconds, used to build timestamps relative to now.
     */
    private static final long MIN = 60_000L;

    private boolean check(String pkg, String... expected) {
        // The shorthand uses index 1, flag "sl" and position "main", the splash case.
        return check(1, "sl", "main", pkg, expected);
    }

    private boolean check(int index, String flag, String position, String pkg, String... expected) {
        // The event list keeps growing across calls, so only the events after this size belong to
        // this call.
        int before = AppLog.getEvents().size();
        boolean ok = AdFrequencyChecker.isAdTimeOk(index, flag, context, true, pkg);
        List<String> events = AppLog.getEvents().subList(before, AppLog.getEvents().size());
        // One start event plus one per expected fragment. With nothing expected, as in the offline
        // case, only the start event may appear.
        assertEquals(expected.length + 1, events.size());
        assertTrue(events.get(0).contains("频控判断开始"));
        for (int i = 0; i < expected.length; i++) {
            assertTrue(events.get(i + 1), events.get(i + 1).contains(expected[i]));
            assertTrue(events.get(i + 1).contains("\"da_ad_position_new\":\"" + position + "\""));
        }
        return ok;
    }

    private void times(String file, String key, long msAgo) {
        // Stores now minus msAgo; for example, 10 * MIN gives a timestamp from ten minutes ago.
        context.getSharedPreferences(file, 0).edit().putLong(key, System.currentTimeMillis() - msAgo).commit();
    }

    @Test
    public void splashGateChecksItsBranchesInOrder() {
        // Events are only recorded while analytics is enabled.
        BiEvent.setEnabled(true);
        // nu1 behaves as a 60-minute new-user window: a first launch 10 minutes ago is blocked and
        // one 61 minutes ago passes. sltime is the interval for flag "sl", and slminInterTime is
        // the minimum gap between any two splashes.
        context.getSharedPreferences("adSwitcher", 0).edit()
                .putInt("nu1", 60).putInt("sltime", 30).putInt("slminInterTime", 10).commit();
        times("app_state", "new_user_time", 10 * MIN);
        context.getSharedPreferences("app_config", 0).edit().putString("config", "{\"vip\":true}").commit();
        // VIP is also set, but only the new-user verdict is logged, so the new-user check runs
        // first.
        assertFalse(check(null, "新用户"));
        times("app_state", "new_user_time", 61 * MIN);
        assertFalse(check(null, "VIP用户"));
        // Clearing the VIP config lets the call reach the blacklist check.
        context.getSharedPreferences("app_config", 0).edit().clear().commit();
        context.getSharedPreferences("ad_config", 0).edit()
                .putString("config", "{\"black\":[{\"pkg\":\"com.example.game\",\"pos\":0}]}").commit();
        assertFalse(check("com.example.game", "广告黑名单应用"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(check("com.example.other"));                 // offline: no verdict event
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(check(null, "频控满足"));                      // never shown before
        // Twenty minutes is under the 30-minute interval for "sl".
        times("adSwitcherTime", "shortcut_lasttime", 20 * MIN);
        assertFalse(check(null, "频控时间未到"));                 // 30 min for flag "sl"
        times("adSwitcherTime", "shortcut_lasttime", 31 * MIN);
        // At 31 minutes the flag interval has passed, but a splash 5 minutes ago is still inside
        // the 10-minute shared gap.
        times("adSwitcherTime", "home_splash_lasttime", 5 * MIN);
        assertFalse(check(null, "频控时间未到"));                 // 10 min between any two splashes
        times("adSwitcherTime", "home_splash_lasttime", 11 * MIN);
        assertTrue(check(null, "频控满足"));
        context.getSharedPreferences("adSwitcher", 0).edit().remove("sltime").commit();
        assertFalse(check(null, "频控时间未到"));                 // no interval set: no splash

        // The older ictime and iclasttime keys in adSwitcher are read for index 2, flag "ic" and
        // position "app".
        context.getSharedPreferences("adSwitcher", 0).edit().putInt("ictime", 30)
                .putLong("iclasttime", System.currentTimeMillis() - 5 * MIN).commit();
        assertFalse(check(2, "ic", "app", null, "频控时间未到"));  // the old time is moved over
        // After the call, the old timestamp is found under icon_lasttime in adSwitcherTime.
        assertTrue(context.getSharedPreferences("adSwitcherTime", 0).getLong("icon_lasttime", 0) > 0);
    }
}

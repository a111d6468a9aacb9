package com.galtenor.kxqp.util;

import android.app.Activity;

/**
 * Stand-in for the rewarded-video ad SDK (no ad network here): it has no video to play, so each show ends at
 * once as watched to the end, on the main thread.
 */
public class RewardVideoAd {
    public static void show(Activity activity, int position, Runnable onWatched) {
        activity.runOnUiThread(onWatched);
    }
}

package com.galtenor.kxqp.util;

import android.app.Activity;
import android.content.Context;

import com.example.bytedancebi.BiEvent;
import com.welrilio.wfx.assistant.SpHelper;
import com.welrilio.wfx.assistant.VipChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Rewarded-video ads: a daily limit of shows, the show itself and its statistics. */
public class RewardCardManager {
    private static final String SP = "reward_card";
    private static RewardCardManager instance;
    private final Context context;

    public static class RewardCallback {
        public void onRewarded() {
        }
    }

    private RewardCardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RewardCardManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardCardManager(context);
        }
        return instance;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Not for VIP users, and not once today's shows reached the limit that the last show set. */
    public boolean canShowReward() {
        if (VipChecker.isVip(context)) {
            return false;
        }
        int limit = SpHelper.getInt(context, SP, "limit", Integer.MAX_VALUE);
        return SpHelper.getInt(context, SP, "count_" + today(), 0) < limit;
    }

    /** Counts a show at a position, with the day's limit of shows. */
    public void recordShow(int position, int limit) {
        String key = "count_" + today();
        SpHelper.putInt(context, SP, key, SpHelper.getInt(context, SP, key, 0) + 1);
        SpHelper.putInt(context, SP, "limit", limit);
        reportStatistic(position, 1);
    }

    public void showReward(Activity activity, int position, RewardCallback callback) {
        RewardVideoAd.show(activity, position, callback::onRewarded);
    }

    public void reportStatistic(int position, int action) {
        BiEvent.create().put("da_ad_position", position).put("da_ad_action", action).send("da_reward_ad");
    }
}

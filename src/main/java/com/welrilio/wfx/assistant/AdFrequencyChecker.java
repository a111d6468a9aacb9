/*
 * Decides whether a splash-style ad may be shown at a position by running a fixed chain of gates:
 * a new-user check, VIP or ad-free status, an optional per-package blacklist, network
 * availability, then time limits read from the "adSwitcher" and "adSwitcherTime" preference files.
 * The first gate that fails returns false. Each gate except the network one also sends an
 * analytics event naming its reason, and a final event records pass or fail. Position 2 is timed
 * by ShowTimeChecker and all other positions by ShortcutAdGate, after which a shared minimum gap
 * against the last main and home splash shows is applied.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.content.avds.AdConfigUtil;
import com.android.app.content.avds.data.AdPositionUtil;
import com.android.app.content.avds.helper.AppStartHelper;
import com.example.bytedancebi.BiEvent;
import com.galtenor.kxqp.util.LogUtil;
import com.welrilio.wfx.core.util.NetworkUtil;

public class AdFrequencyChecker {
    public static int defaultCount = 6;

    /**
     * Shortest overload: it treats the call as initial and passes no package name, so the
     * blacklist gate is skipped.
     */
    public static boolean isAdTimeOk(int index, String flag, Context context) {
        return isAdTimeOk(index, flag, context, true);
    }

    public static boolean isAdTimeOk(int index, String flag, Context context, boolean initial) {
        return isAdTimeOk(index, flag, context, initial, null);
    }

    /**
     * Returns true only when every gate passes. flag is the key prefix into "adSwitcher", where
     * flag+"time", flag+"minInterTime" and flag+"lasttime" hold the interval, the minute gap and
     * the legacy last-show time. A null context returns false before any event is sent.
     */
    public static boolean isAdTimeOk(int index, String flag, Context context, boolean initial, String packageName) {
        if (context == null) return false;

        LogUtil.d("AdManagerOfApp", "getTimeIsOk: position = " + index + ", pref = " + flag);

        // The start event goes out before any gate, so every call that gets past the null check is
        // counted, even when it fails later.
        BiEvent.create().put("da_ad_position_new", AdPositionUtil.INSTANCE.getPositionName(index))
                .put("da_ad_type_new", "开屏广告")
                .put("da_ad_pull_status", "频控判断开始")
                .put("da_ad_start_mode", AppStartHelper.isColdStart() ? "冷启动" : "热启动")
                .send("da_ad_event_show");

        if (!AdFrequencyStore.getInstance().passNewUserCheck(context, index)) {
            BiEvent.create().put("da_ad_position_new", AdPositionUtil.INSTANCE.getPositionName(index))
                    .put("da_ad_type_new", "开屏广告")
                    .put("da_ad_pull_status", "频控不满足")
                    .put("da_ad_start_mode", AppStartHelper.isColdStart() ? "冷启动" : "热启动")
                    .put("da_ad_time_not_ok_reason", "新用户")
                    .send("da_ad_event_show");
            return false;
        }

        if (VipChecker.isVip(context) || AesDecryptor.isAdFree(context) || VipChecker.hasVipRights(context)) {
            BiEvent.create().put("da_ad_position_new", AdPositionUtil.INSTANCE.getPositionName(index))
                    .put("da_ad_type_new", "开屏广告")
                    .put("da_ad_pull_status", "频控不满足")
                    .put("da_ad_start_mode", AppStartHelper.isColdStart() ? "冷启动" : "热启动")
                    .put("da_ad_time_not_ok_reason", "VIP用户")
                    .send("da_ad_event_show");

            return false;
        }

        // 广告过滤黑名单组件
        if (!TextUtils.isEmpty(packageName)) {
            // Runs only when a package name was passed; a null or empty name skips the blacklist
            // entirely.
            boolean isInBlackList = AdConfigUtil.inBlackList(context, packageName, index, 1001);
            Log.d("AdManagerOfApp", "getTimeIsOk: inBlackList = " + isInBlackList);
            if (isInBlackList) {
                BiEvent.create().put("da_ad_position_new", AdPositionUtil.INSTANCE.getPositionName(index))
                        .put("da_ad_type_new", "开屏广告")
                        .put("da_ad_pull_status", "频控不满足")
                        .put("da_ad_start_mode", AppStartHelper.isColdStart() ? "冷启动" : "热启动")
                        .put("da_ad_time_not_ok_reason", "广告黑名单应用")
                        .put("da_pkg", packageName)
                        .send("da_ad_event_show");
                return false;
            }
        }

        // No network returns false without an analytics event, unlike the gates above.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }

        SharedPreferences adSwitcher = context.getSharedPreferences("adSwitcher", 0);
        SharedPreferences adSwitcherTime = context.getSharedPreferences("adSwitcherTime", 0);

        // Defaults when the keys are absent: interval -1, minute gap 0, last show time 0.
        int timeInterval = adSwitcher.getInt(flag + "time", -1);
        int minuteInterval = adSwitcher.getInt(flag + "minInterTime", 0);
        LogUtil.d("AdManagerOfApp", "getTimeIsOk: position = " + index + ", minInterTime = " + minuteInterval);
        long lastShowTime = adSwitcher.getLong(flag + "lasttime", 0);
        // 将旧的展示时间拷贝到adSwitcherTime中保存
        String timeKey = (index == 2 ? "icon_" : "shortcut_") + "lasttime";
        // timeKey is "icon_lasttime" for position 2 and "shortcut_lasttime" for every other
        // position, so all positions other than 2 share one stored time.
        long savedShowTime = adSwitcherTime.getLong(timeKey, 0);
        // One-way migration: if the new store has no time but the legacy key has one, the legacy
        // value is copied over and used. Otherwise the new store's value is used, so once it holds
        // a time the legacy key is ignored. If both are 0, the last show time stays 0.
        if (savedShowTime == 0 && lastShowTime != 0) {
            adSwitcherTime.edit().putLong(timeKey, lastShowTime).apply();
        } else {
            lastShowTime = savedShowTime;
        }

        LogUtil.d("AdManagerOfApp", "getTimeIsOk: ti = " + timeInterval + " , pref = " + flag + "lasttime=" + lastShowTime);
        long curTime = System.currentTimeMillis();
        // The absolute value keeps a clock set backwards from giving a negative gap; this value
        // only feeds the log lines.
        long timeDiff = Math.abs(curTime - lastShowTime);
        LogUtil.d("AdManagerOfApp", "getTimeIsOk: lasttime2 = " + lastShowTime + ", difftime2 = " + (timeDiff / 1000 / 60) + ", isInitial = " + initial);
        boolean timeEnough;
        // Each branch calls recordShow before checkShowTime and passes the same interval, last
        // time and minute gap. Position 2 passes its index to recordShow, while the other branch
        // passes 0.
        if (index == 2) {
            // icon广告
            ShowTimeChecker.recordShow(context, index);
            timeEnough = ShowTimeChecker.checkShowTime(context, timeInterval, lastShowTime, minuteInterval, index);

        } else {
            // 快捷入口广告
            ShortcutAdGate.recordShow(context, 0);
            LogUtil.d("AdManagerOfApp", "getTimeIsOk: shortcut time = " + timeInterval + ", lasttime2 = " + lastShowTime + ", minInterTime = " + minuteInterval);
            timeEnough = ShortcutAdGate.checkShowTime(context, timeInterval, lastShowTime, minuteInterval);
        }


        // 两个开屏广告触发的最小间隔
        if (timeEnough) {

            // This gap is shared across splash positions: the smaller of the distances to the main
            // and home splash shows must reach minuteInterval minutes. Example: a gap of 5 minutes
            // is 300000 ms, so a home splash 2 minutes ago (120000 ms) makes timeEnough false even
            // though the position check passed. A gap of 0 always passes. A stored time of 0 gives
            // a distance equal to the current epoch millis, which passes.
            long mainSplashLastShowTime = adSwitcherTime.getLong("main_splash_lasttime", 0);
            long homeSplashLastShowTime = adSwitcherTime.getLong("home_splash_lasttime", 0);
            long mainDiffTime = Math.abs(System.currentTimeMillis() - mainSplashLastShowTime);
            long homeDiffTime = Math.abs(System.currentTimeMillis() - homeSplashLastShowTime);
            mainDiffTime = Math.min(mainDiffTime, homeDiffTime);
            timeEnough = !(mainDiffTime < minuteInterval * 60 * 1000L);
            LogUtil.d("AdManagerOfApp", "getTimeIsOk: diffMainTime = " + (mainDiffTime / 1000L / 60.0f) + "min" + "(" + mainDiffTime + ")" + ", timeIsOk = " + timeEnough + ", miniTime = " + minuteInterval);

        }

        LogUtil.i("AdManagerOfApp", "getTimeIsOk: curr-last:" + timeDiff);
        LogUtil.i("AdManagerOfApp", "getTimeIsOk: pref:" + flag + " timeIsOk:" + timeEnough);
        // The failure reason here is always the time check, because every earlier gate has already
        // returned.
        if (timeEnough) {
            BiEvent.create().put("da_ad_position_new", AdPositionUtil.INSTANCE.getPositionName(index))
                    .put("da_ad_type_new", "开屏广告")
                    .put("da_ad_pull_status", "频控满足")
                    .put("da_ad_start_mode", AppStartHelper.isColdStart() ? "冷启动" : "热启动")
                    .send("da_ad_event_show");

        } else {
            BiEvent.create().put("da_ad_position_new", AdPositionUtil.INSTANCE.getPositionName(index))
                    .put("da_ad_type_new", "开屏广告")
                    .put("da_ad_pull_status", "频控不满足")
                    .put("da_ad_start_mode", AppStartHelper.isColdStart() ? "冷启动" : "热启动")
                    .put("da_ad_time_not_ok_reason", "频控时间未到")
                    .send("da_ad_event_show");
        }

        return timeEnough;
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;

import org.json.JSONObject;

/**
 * VIP state as the server's config (ConfigUtil, SP app_config/config) gives it: "vip", and expiry
 * times (ms) of the VIP rights and of a free-pay (trial) period.
 */
public class VipChecker {

    private static JSONObject config(Context context) {
        try {
            return new JSONObject(context.getSharedPreferences("app_config", 0).getString("config", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean notExpired(Context context, String key) {
        return config(context).optLong(key) > System.currentTimeMillis();
    }

    public static boolean isVip(Context context) {
        return config(context).optBoolean("vip");
    }

    public static boolean hasVipRights(Context context) {
        return notExpired(context, "vipRightsExpire");
    }

    public static boolean isInDueFreePay(Context context) {
        return notExpired(context, "dueFreePayExpire");
    }

    /** Whether the user has been into the app before this start. */
    public static boolean hasEntered(Context context) {
        return AppStateUtil.getFirstEnterCount(context) > 1;
    }

    /** VIP rights, or with includeFreePay also a running free-pay period. */
    public static boolean isSuperVip(Context context, boolean includeFreePay) {
        return hasVipRights(context) || includeFreePay && isInDueFreePay(context);
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;

/**
 * VIP state as the account sync stores it in "vip_info": expiry times (ms) of the VIP, of the
 * VIP rights and of a free-pay (trial) period.
 */
public class VipChecker {
    private static final String SP = "vip_info";

    private static boolean notExpired(Context context, String key) {
        return context.getSharedPreferences(SP, 0).getLong(key, 0L) > System.currentTimeMillis();
    }

    public static boolean isVip(Context context) {
        return notExpired(context, "vip_expire");
    }

    public static boolean hasVipRights(Context context) {
        return notExpired(context, "rights_expire");
    }

    public static boolean isInDueFreePay(Context context) {
        return notExpired(context, "due_free_pay_expire");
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

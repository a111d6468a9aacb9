package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.app.manager.AssistantInfoManager;

/**
 * Clone-space user ids ("uid"/"multiId"): 0 is the first space.
 */
public class UidHelper {
    private static final UidHelper INSTANCE = new UidHelper();

    public static UidHelper getInstance() {
        return INSTANCE;
    }

    /** The signed-in account's uid ("" when signed out). */
    public String getUid(Context context) {
        return com.galtenor.kxqp.util.UserManager.getInstance().getLoginUid();
    }

    public static int getMaxUid(Context context) {
        int max = 0;
        for (Integer id : AssistantInfoManager.getInstance().getUserIds()) {
            max = Math.max(max, id);
        }
        return max;
    }

    /** Forgets the user id that statistics know this device by; the next one is new. */
    public static void resetUid(Context context) {
        context.getSharedPreferences("app_state", Context.MODE_PRIVATE).edit().remove("bi_user_id").commit();
    }
}

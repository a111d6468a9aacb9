package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.app.manager.AssistantInfoManager;

/**
 * Clone-space user ids ("uid"/"multiId"): 0 is the first space.
 */
public class UidHelper {
    public static int getMaxUid(Context context) {
        int max = 0;
        for (Integer id : AssistantInfoManager.getInstance().getUserIds()) {
            max = Math.max(max, id);
        }
        return max;
    }
}

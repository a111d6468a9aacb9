package com.welrilio.wfx.assistant;

import android.content.Context;

/** The purchase entrance the pay flow was opened from (SP pay_state/entrance_id, "" when unknown). */
public class EntranceHelper {
    private static final EntranceHelper INSTANCE = new EntranceHelper();

    public static EntranceHelper getInstance() {
        return INSTANCE;
    }

    public String getEntranceId(Context context) {
        return context.getSharedPreferences("pay_state", Context.MODE_PRIVATE).getString("entrance_id", "");
    }
}

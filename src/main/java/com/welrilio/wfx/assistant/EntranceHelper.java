package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.core.EventTracker;

/** The purchase entrance the pay flow was opened from (SP pay_state/entrance_id, "" when unknown). */
public class EntranceHelper {
    private static final EntranceHelper INSTANCE = new EntranceHelper();

    public static EntranceHelper getInstance() {
        return INSTANCE;
    }

    /** Remembers the entrance the pay page is opened from next; the order carries it. */
    public void reportEntrance(Context context, int entrance) {
        context.getSharedPreferences("pay_state", Context.MODE_PRIVATE).edit().putString("entrance_id", String.valueOf(entrance)).apply();
    }

    /** Reports a step of the pay funnel (1 page shown, 2 pay page opened) from the current entrance. */
    public void reportPageStep(Context context, int step) {
        EventTracker.getInstance().newEvent().setEventName("pay_page_step").setType(step).setParams(getEntranceId(context)).send(context);
    }

    public String getEntranceId(Context context) {
        return context.getSharedPreferences("pay_state", Context.MODE_PRIVATE).getString("entrance_id", "");
    }
}

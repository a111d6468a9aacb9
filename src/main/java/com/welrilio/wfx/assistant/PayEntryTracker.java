package com.welrilio.wfx.assistant;

import android.content.Context;

import com.example.bytedancebi.BiEvent;

/** Reports that the VIP pay page was entered from a push message. */
public class PayEntryTracker {
    private static final PayEntryTracker INSTANCE = new PayEntryTracker();

    public static PayEntryTracker getInstance() {
        return INSTANCE;
    }

    public void reportEntry(Context context, int pushId) {
        BiEvent.create().put("da_pay_entry", "push").put("da_push_id", pushId).send("da_pay_page_entry");
    }
}

package com.welrilio.wfx.app.pay.state;

import android.content.Context;

/** Remembers that a payment was started (SP pay_state/pay_started). */
public class PayStateHelper {
    public static void savePayState(Context context, boolean started) {
        context.getSharedPreferences("pay_state", Context.MODE_PRIVATE).edit().putBoolean("pay_started", started).apply();
    }
}

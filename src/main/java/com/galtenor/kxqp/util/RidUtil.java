package com.galtenor.kxqp.util;

import android.content.Context;

/** The user's registration id (rid) that the server gave at sign-in; stored in USERINFO, "" when none. */
public class RidUtil {
    private static final RidUtil INSTANCE = new RidUtil();

    public static RidUtil getInstance() {
        return INSTANCE;
    }

    public String getRid(Context context) {
        return context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("rid", "");
    }

    /** Whether an order must carry a rid (always: a missing one is reported). */
    public boolean needCheckRid(Context context) {
        return true;
    }
}

package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's registration id (rid, USERINFO USER_ID); "0" when nobody is signed in. */
public class RidUtil {
    private static final RidUtil INSTANCE = new RidUtil();

    public static RidUtil getInstance() {
        return INSTANCE;
    }

    public String getRid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        try {
            return String.valueOf(prefs.getInt("USER_ID", 0));
        } catch (ClassCastException e) {
            return prefs.getString("USER_ID", "0");
        }
    }

    /** Whether an order must carry a rid (always: a missing one is reported). */
    public boolean needCheckRid(Context context) {
        return true;
    }
}

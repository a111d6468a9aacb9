/*
 * Keeps one boolean consent flag in the private preferences file app_info; until setAgreed is
 * first called it reads as false.
 */
package com.galtenor.kxqp.util;

import android.content.Context;

/** The user's privacy consent, kept in the app's settings. */
public class PrivacyUtil {
    static final String SP_FILE = "app_info";
    static final String KEY_AGREED = "privacy_agreed";

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        // apply() writes to disk in the background, but an isAgreed call right after in the same
        // process already sees the new value.
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}

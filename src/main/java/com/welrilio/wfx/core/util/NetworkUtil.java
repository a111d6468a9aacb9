/*
 * Reads the active network from ConnectivityManager and the Android id from secure settings,
 * turning a missing service or value into "none", false or an empty string rather than null.
 * isSpecialRom compares the device manufacturer with a fixed list of names.
 */
package com.welrilio.wfx.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/** Connectivity facts and the device's Android id. */
public class NetworkUtil {
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = active(context);
        // A network that exists but is not connected also reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, so the value can go straight into request bodies.
        return id == null ? "" : id;
    }

    /** ROMs whose own permission screens replace the system's. */
    public static boolean isSpecialRom() {
        // String.valueOf turns a null manufacturer into "null", and Locale.ROOT lower-casing keeps
        // the match independent of the device language.
        String m = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return m.contains("xiaomi") || m.contains("huawei") || m.contains("honor") || m.contains("oppo")
                || m.contains("vivo") || m.contains("meizu");
    }
}

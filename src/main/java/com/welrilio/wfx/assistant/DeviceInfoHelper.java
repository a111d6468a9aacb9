/*
 * Reads the brand and build fields from Build; the context arguments are not used.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.os.Build;

/** Device facts: brand, and whether it looks like an emulator. */
public class DeviceInfoHelper {
    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null field into the text null, so the checks below never throw.
        String fp = String.valueOf(Build.FINGERPRINT);
        String hw = String.valueOf(Build.HARDWARE);
        return fp.startsWith("generic") || fp.contains("emulator") || hw.contains("goldfish") || hw.contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class InstalledAppsUtil {

    /**
     * Lowercase manufacturer, e.g. "huawei", as DeviceAppRegistry and the guide dialogs compare it.
     */
    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}

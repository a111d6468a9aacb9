package com.welrilio.wfx.assistant;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The phone model in the lowercase form that DeviceAppRegistry keys use.
 */
public class PhoneInfoProvider {

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.ROOT);
    }

    /**
     * The device's own model when a table knows it; otherwise the model whose vendor screens were
     * found installed on this phone (detected once and saved), else the device's model.
     */
    public static String getPhoneInfo(Context context) {
        String model = getModel();
        if (DeviceAppRegistry.getRegistryForModel(model) == null) {
            String saved = DeviceAppRegistry.getSavedModelInfo(context)[0];
            if (saved != null) {
                model = saved;
            }
        }
        return model;
    }
}

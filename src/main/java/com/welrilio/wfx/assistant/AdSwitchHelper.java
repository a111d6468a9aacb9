/*
 * One shared instance reads the flag through SpHelper on every call. An unset key reads as false,
 * so ads then count as enabled.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;

/** The global ad switch: "adSwitcher" settings key "ad_disabled". */
public class AdSwitchHelper {
    private static final AdSwitchHelper INSTANCE = new AdSwitchHelper();

    public static AdSwitchHelper getInstance() {
        return INSTANCE;
    }

    public boolean isAdDisabled(Context context) {
        return SpHelper.getBoolean(context, "adSwitcher", "ad_disabled", false);
    }
}

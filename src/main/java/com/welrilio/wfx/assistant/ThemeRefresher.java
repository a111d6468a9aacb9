package com.welrilio.wfx.assistant;

import android.content.Context;

/** Makes a newly saved theme id the current skin, so screens opened from now on use it. */
public class ThemeRefresher {
    public static void refresh(Context context) {
        SkinConfig.setThemeId(StartupHelper.getThemeId(context));
    }
}

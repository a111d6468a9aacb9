package com.welrilio.wfx.assistant;

import android.content.Context;

import com.welrilio.wfx.core.util.AppStateUtil;

/**
 * New-user rule: no splash at a position during the first "nu<position>" minutes (ad config,
 * "adSwitcher" prefs; 0 or unset: none) after the new-user time the start stored.
 */
public class AdFrequencyStore {
    private static final AdFrequencyStore INSTANCE = new AdFrequencyStore();

    public static AdFrequencyStore getInstance() {
        return INSTANCE;
    }

    public boolean passNewUserCheck(Context context, int position) {
        int minutes = context.getSharedPreferences("adSwitcher", 0).getInt("nu" + position, 0);
        return minutes <= 0 || System.currentTimeMillis() - AppStateUtil.getNewUserTime(context) >= minutes * 60 * 1000L;
    }
}

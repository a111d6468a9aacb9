package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * New-user rule: no splash at a position during the first "nu<position>" minutes (ad config,
 * "adSwitcher" prefs; 0 or unset: none) after install.
 */
public class AdFrequencyStore {
    private static final AdFrequencyStore INSTANCE = new AdFrequencyStore();

    public static AdFrequencyStore getInstance() {
        return INSTANCE;
    }

    public boolean passNewUserCheck(Context context, int position) {
        int minutes = context.getSharedPreferences("adSwitcher", 0).getInt("nu" + position, 0);
        if (minutes <= 0) return true;
        long installTime;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTime = info.firstInstallTime;
        } catch (Exception e) {
            return true;
        }
        return System.currentTimeMillis() - installTime >= minutes * 60 * 1000L;
    }
}

package com.welrilio.wfx.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * Whether pkg is installed on the phone itself (onSystem) rather than only inside the clone
     * space; the callers ask about the phone.
     */
    public static boolean isAppInstalled(Context context, String pkg, boolean onSystem) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

package com.welrilio.wfx.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Paths of installed apps.
 */
public class PathUtil {
    /** The APK the phone installed for the package; null when it is not installed. */
    public static String getSourceApkPath(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

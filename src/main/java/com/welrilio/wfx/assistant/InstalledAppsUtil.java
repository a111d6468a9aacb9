package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Apps installed on the phone, and the phone maker.
 */
public class InstalledAppsUtil {

    /**
     * Lowercase manufacturer, e.g. "huawei", as DeviceAppRegistry and the guide dialogs compare it.
     */
    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /**
     * With launchableOnly, only apps that have a launcher entry.
     */
    public static List<ApplicationInfo> getInstalledApps(Context context, boolean launchableOnly) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> result = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (!launchableOnly || pm.getLaunchIntentForPackage(info.packageName) != null) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(String pkg) {
        try {
            return StartupHelper.getApplication().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

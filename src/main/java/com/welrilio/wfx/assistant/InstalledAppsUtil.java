package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.galtenor.kxqp.util.PermissionHelper;
import com.galtenor.kxqp.util.callback.PermissionCallback;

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

    /** Every package the app may see; few entries mean the app list is withheld. */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        SpHelper.putBoolean(context, file, key, value);
    }

    /** Whether the guided permission is on; reported to the callback when one is given. */
    public static boolean checkOpenState(Context context, boolean log, PermissionCallback callback) {
        boolean open = PermissionHelper.isPermissionGranted(context);
        if (log) {
            android.util.Log.d("InstalledAppsUtil", "checkOpenState: " + open);
        }
        if (callback != null) {
            if (open) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
        return open;
    }

    public static void openSettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

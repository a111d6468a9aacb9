package com.galtenor.kxqp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.galtenor.kxqp.util.callback.PermissionCallback;

/**
 * Runtime permission state shared by the screens: the callback of the request in flight (the
 * activity's onRequestPermissionsResult reports to it) and the ROM's installed-apps permission.
 */
public class BasePermissionUtil {
    public static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    public static final int REQUEST_INSTALLED_APPS = 5;

    public static PermissionCallback permissionCallback;

    private static PermissionInfo installedAppsPermission(Context context) {
        try {
            return context.getPackageManager().getPermissionInfo(GET_INSTALLED_APPS, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The ROM defines the installed-apps permission. */
    public static boolean supportsInstalledAppsPermission(Context context) {
        return installedAppsPermission(context) != null;
    }

    /** The ROM's installed-apps permission is a runtime (dangerous) one that must be asked for. */
    public static boolean isInstalledAppsPermissionRequired(Context context) {
        PermissionInfo info = installedAppsPermission(context);
        return info != null && (info.getProtection() & PermissionInfo.PROTECTION_DANGEROUS) != 0;
    }

    /** Held, or nothing to hold on a ROM that does not gate the app list. */
    public static boolean hasInstalledAppsPermission(Context context) {
        return !supportsInstalledAppsPermission(context)
                || context.checkSelfPermission(GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the installed-apps permission; the result reaches the callback through the activity. */
    public static void requestInstalledAppsRuntimePermission(Context context, PermissionCallback callback) {
        permissionCallback = callback;
        try {
            ((Activity) context).requestPermissions(new String[]{GET_INSTALLED_APPS}, REQUEST_INSTALLED_APPS);
        } catch (Exception e) {
            e.printStackTrace();
            permissionCallback = null;
            callback.onDenied();
        }
    }
}

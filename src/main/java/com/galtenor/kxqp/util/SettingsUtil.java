package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Intents to the system settings screens. */
public class SettingsUtil {
    /** The app-details screen of a package, or null without a package. */
    public static Intent getAppDetailsIntent(String pkg) {
        if (pkg == null || pkg.isEmpty()) {
            return null;
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The screen where this app's permissions are switched on. */
    public static void openPermissionSettings(Context context) {
        try {
            context.startActivity(getAppDetailsIntent(context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** MIUI's own permission editor of this app, else the app-details screen. */
    public static void openXiaomiSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openPermissionSettings(context);
        }
    }

    public static void openSystemSettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

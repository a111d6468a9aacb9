package com.welrilio.wfx.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Whether a payment app is present, and handing a payment over to it. */
public class AppInstallUtil {
    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the link the server gave (e.g. an alipays:// sign page); false when no app takes it. */
    public static boolean isAppInstalledByName(Activity activity, String param) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the app can be launched; launches it when launch is true. */
    public static boolean canOpenApp(Activity activity, String pkg, boolean launch) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        if (launch) {
            activity.startActivity(intent);
        }
        return true;
    }
}

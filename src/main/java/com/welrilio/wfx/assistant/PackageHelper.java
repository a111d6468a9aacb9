package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.example.bytedancebi.BiEvent;
import com.galtenor.kxqp.util.UserManager;

/** Package facts (installed, version, name) and the user and notification reports of the web page. */
public class PackageHelper {
    private static final PackageHelper INSTANCE = new PackageHelper();

    public static PackageHelper getInstance() {
        return INSTANCE;
    }

    /** The page was opened from a push notification of this type and id. */
    public static void reportNotificationClick(Context context, String type, int index) {
        BiEvent.create().put("da_push_type", type).put("da_push_id", index).send("da_open_notification_page");
    }

    public static boolean isInstalled(Context context, String pkg) {
        return getVersionCode(context, pkg) != -1;
    }

    public void syncUserInfo(Context context) {
        UserManager.getInstance().refresh(context);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The version code of an installed package, -1 when it is not installed. */
    public static int getVersionCode(Context context, String pkg) {
        try {
            return (int) context.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}

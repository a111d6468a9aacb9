package com.galtenor.kxqp.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Permission state that the guides send the user to settings for. */
public class PermissionHelper {
    public interface PermissionCallback extends com.galtenor.kxqp.util.callback.PermissionCallback {
    }

    /** Whether the app may draw over other apps, the permission the guide dialog leads to. */
    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

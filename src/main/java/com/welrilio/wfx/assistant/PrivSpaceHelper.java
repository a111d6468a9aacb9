package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.Context;

/**
 * Where the private space keeps its APK copies, and whether its screen is in front.
 */
public class PrivSpaceHelper {
    private static Activity resumed;

    public static String getApkPath(Context context, String pkg) {
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(context);
        return storage.getRootPath(false) + "game_res/3rd/apk/" + pkg + ".apk";
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause() {
        resumed = null;
    }

    public static boolean isInFront() {
        return resumed != null;
    }
}

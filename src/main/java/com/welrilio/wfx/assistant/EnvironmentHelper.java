/*
 * Keeps the SDK jar cache folder under the app's data directory: initEnvironment creates it, and
 * checkEnvironment reports whether it is usable.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.util.LogUtil;

import java.io.File;

/** The app's working folders: the SDK jar cache dataDir/platformcache is made and checked for writing. */
public class EnvironmentHelper {
    static File jarDir(Context context) {
        return new File(context.getApplicationInfo().dataDir, "platformcache");
    }

    public static void initEnvironment(Context context) {
        File dir = jarDir(context);
        // Makes the folder readable by all users only when this call created it; an existing
        // folder keeps its permissions.
        if (!dir.exists() && dir.mkdirs()) {
            dir.setReadable(true, false);
        }
    }

    public static boolean checkEnvironment(Context context) {
        File dir = jarDir(context);
        // A missing folder fails too, so initEnvironment should run first.
        boolean ok = dir.isDirectory() && dir.canWrite();
        if (!ok) {
            LogUtil.d("EnvironmentHelper", "jar folder not writable: " + dir);
        }
        return ok;
    }
}

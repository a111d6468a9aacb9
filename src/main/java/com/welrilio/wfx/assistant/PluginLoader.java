/*
 * Passes every .jar file in the plugin folder to SdkJarLoader, and names each load "plugin:"
 * followed by the file name.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.util.SdkJarLoader;
import com.welrilio.wfx.app.assistant.plugin.PluginHelper;

import java.io.File;

/** Loads each plugin jar found in the plugin folder. */
public class PluginLoader {
    public static void load(Context context) {
        File dir = PluginHelper.getPluginDir();
        // A null folder or a failed listing leaves jars null, and then nothing is loaded.
        File[] jars = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".jar"));
        if (jars != null) {
            for (File jar : jars) {
                // Loads follow the listFiles order, which is not guaranteed.
                SdkJarLoader.load(context, "plugin:" + jar.getName(), jar, null);
            }
        }
    }
}

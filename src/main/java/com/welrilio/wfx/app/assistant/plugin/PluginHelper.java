/*
 * init must run first, because until then getPluginDir returns null. After init it returns the
 * private folder that Context.getDir creates or opens.
 */
package com.welrilio.wfx.app.assistant.plugin;

import android.content.Context;

import java.io.File;

/** The plugin folder (app_plugin) that PluginLoader reads. */
public class PluginHelper {
    private static File dir;

    public static void init(Context context) {
        dir = context.getDir("plugin", Context.MODE_PRIVATE);
    }

    public static File getPluginDir() {
        return dir;
    }
}

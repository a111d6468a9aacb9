package com.welrilio.wfx.assistant;

import android.content.Context;

/**
 * Root folders of the clone engine's files (config lists, icons, APK copies), one per ABI.
 * Every root ends in "/".
 */
public class ConfigStorage {
    private static final ConfigStorage INSTANCE = new ConfigStorage();
    private String root;

    public static ConfigStorage getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        root = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    }

    public String getRootPath(boolean abi64) {
        return abi64 ? root + "x64/" : root;
    }

    public String getCacheRoot() {
        return root;
    }

    public String getIconRoot() {
        return root;
    }
}

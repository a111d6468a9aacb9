package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.util.ThreadUtil;

/** Reads the app's settings files from disk off the main thread, so the first screens find them loaded. */
public class LocalSettingsLoader {
    private static final String[] FILES = {"app_info", "user_phone_info", "global_config_from_server", "USERINFO", "adSwitcher"};

    public static void load(Context context) {
        Context app = context.getApplicationContext();
        ThreadUtil.runOnBackground(() -> {
            for (String file : FILES) {
                app.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
            }
        });
    }
}

package com.galtenor.kxqp.util;

import com.welrilio.wfx.assistant.StartupHelper;

import java.util.Map;

/** Fetches the remote config once when a process starts on a screen that needs it and none is stored yet. */
public class ConfigInitializer {
    public static void init(Map<String, Object> params) {
        android.app.Application app = StartupHelper.getApplication();
        if (app != null && !app.getSharedPreferences("app_config", android.content.Context.MODE_PRIVATE).contains("config")) {
            ConfigUtil.requestConfig(app, params, null);
        }
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;

/** Start-up hooks that the Application calls: attachBaseContext(base, processName), then onCreate(base). */
public abstract class BaseAppInitializer {
    public void attachBaseContext(Context base, String processName) {
    }

    public void onCreate(Context base) {
    }
}

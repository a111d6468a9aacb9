package com.welrilio.wfx.core;

import android.content.Context;

/**
 * The application context of any context.
 */
public class AppContextHolder {
    public static Context getContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}

package com.welrilio.wfx.assistant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Syncs the signed-in user's info for this process: the USERINFO file is re-read from disk, so values written
 * by another process are seen here.
 */
public class UserDataSyncer {
    public static void sync(String processName) {
        Application app = StartupHelper.getApplication();
        if (app != null) {
            SharedPreferences sp = app.getSharedPreferences("USERINFO", Context.MODE_MULTI_PROCESS);
            sp.getAll();
        }
    }
}

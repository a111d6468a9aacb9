package com.example.bytedancebi;

import android.app.Application;

import com.bytedance.applog.AppLog;

import java.util.Map;

/** Starts ByteDance AppLog with the app's BiInfo and keeps its header and user properties. */
public class BiReporter {
    public static void init(Application application, BiInfo info) {
        AppLog.init(application, info.appKey, info.channelName);
        update(info);
    }

    public static void update(BiInfo info) {
        for (Map.Entry<String, Object> e : info.values.entrySet()) {
            if (e.getValue() != null) {
                AppLog.setHeaderInfo(e.getKey(), e.getValue());
            }
        }
    }

    public static void setUserProperty(String key, int value) {
        AppLog.profileSet(key, value);
    }

    public static void setUserProperty(String key, String value) {
        AppLog.profileSet(key, value);
    }

    /** The user's discount (AB) group. */
    public static void updateGroup(String group) {
        AppLog.setHeaderInfo("da_user_group", group);
    }
}

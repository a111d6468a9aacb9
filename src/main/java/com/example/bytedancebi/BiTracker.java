package com.example.bytedancebi;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/** Common (header) properties of the BI module and the ids it reports under. */
public class BiTracker {
    public static void setCommonProperty(String key, String value) {
        AppLog.setHeaderInfo(key, value);
    }

    /** The properties every event carries, as JSON. */
    public static JSONObject getPresetProperties() {
        return new JSONObject(AppLog.getHeader());
    }

    public static String getDeviceId() {
        return header("da_device_id");
    }

    /** The BI session id (ssid). */
    public static String getSsid() {
        return header("da_session_id");
    }

    private static String header(String key) {
        Object value = AppLog.getHeader().get(key);
        return value == null ? "" : String.valueOf(value);
    }
}

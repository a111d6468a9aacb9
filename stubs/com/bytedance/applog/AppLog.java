// Stand-in for ByteDance's AppLog analytics SDK (DataRangers), which is not served on Maven Central. It keeps the
// header, the user profile and the events in memory and writes each to the log; nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final Map<String, Object> header = new HashMap<>();
    private static final Map<String, Object> profile = new HashMap<>();
    private static final List<String> events = new ArrayList<>();
    private static String appId;

    /**
     * The context goes unused in this stub, whereas the real SDK needs it to start.
     */
    public static synchronized void init(Context context, String id, String channel) {
        appId = id;
        header.put("channel", channel);
        Log.d(TAG, "init " + id + " channel=" + channel);
    }

    public static synchronized boolean hasStarted() {
        return appId != null;
    }

    public static synchronized void setHeaderInfo(String key, Object value) {
        header.put(key, value);
    }

    public static synchronized void removeHeaderInfo(String key) {
        header.remove(key);
    }

    public static synchronized Map<String, Object> getHeader() {
        return new HashMap<>(header);
    }

    public static synchronized void profileSet(String key, Object value) {
        profile.put(key, value);
        Log.d(TAG, "profileSet " + key + "=" + value);
    }

    public static synchronized void profileUnset(String key) {
        profile.remove(key);
    }

    public static synchronized Map<String, Object> getProfile() {
        return new HashMap<>(profile);
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        String line = event + " " + params;
        events.add(line);
        Log.d(TAG, "event " + line);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}

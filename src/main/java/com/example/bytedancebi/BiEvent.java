package com.example.bytedancebi;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One BI event: {@code BiEvent.create().put(k, v).send(name)}. Nothing is sent before setEnabled(true) (consent). */
public class BiEvent {
    private static volatile boolean enabled;
    public static final AdTracker adTracker = new AdTracker();
    private final JSONObject params = new JSONObject();

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static BiEvent create() {
        return new BiEvent();
    }

    public BiEvent put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public void send(String eventName) {
        if (enabled) {
            AppLog.onEventV3(eventName, params);
        }
    }

    /** The ad types this build shows, kept as a user property. */
    public static class AdTracker {
        public void setAdTypes(List<String> types) {
            AppLog.profileSet("da_ad_types", String.join(",", types));
        }
    }
}

/*
 * Copies each map entry into a new JSONObject. An entry that put rejects with JSONException is
 * skipped, so the result can hold fewer keys than the map.
 */
package com.welrilio.wfx.app;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Request parameters as the JSON the request cipher encodes. */
public class CommonParams {
    public static JSONObject toJson(Map<String, ?> params) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}

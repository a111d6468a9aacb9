/*
 * Hands out fresh Builders from one shared instance; each Builder wraps its own JSONObject, so
 * builders share no state and each build() returns the object's current text.
 */
package com.galtenor.kxqp.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds a JSON object text: {@code ParamBuilder.getInstance().newBuilder().put(k, v).build()}. */
public class ParamBuilder {
    private static final ParamBuilder INSTANCE = new ParamBuilder();

    public static ParamBuilder getInstance() {
        return INSTANCE;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        /** A null value leaves the key out. */
        public Builder put(String key, Object value) {
            try {
                // JSONObject.put throws JSONException for a null key or a non-finite double such
                // as NaN; such a pair is skipped and chaining goes on.
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public String build() {
            return json.toString();
        }
    }
}

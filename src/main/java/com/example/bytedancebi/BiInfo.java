/*
 * An unchangeable set of BI facts made through Builder: appKey and channelName for BiReporter's
 * init, and a map from header keys to values that BiReporter sends. Every setter but setAppKey
 * writes one "da_" key, and setChannelName fills both the field and its key.
 */
package com.example.bytedancebi;

import java.util.LinkedHashMap;
import java.util.Map;

/** App, device and channel facts that the BI reporter sends with every event. */
public class BiInfo {
    /**
     * These package-private fields are read directly by BiReporter.
     */
    final String appKey;
    final String channelName;
    final Map<String, Object> values;

    private BiInfo(Builder b) {
        appKey = b.appKey;
        channelName = b.channelName;
        // Copied, so setters called on the builder afterwards do not change a built BiInfo; the
        // LinkedHashMap keeps the order of first setting, and calling a setter twice keeps that
        // place with the last value.
        values = new LinkedHashMap<>(b.values);
    }

    public static class Builder {
        private String appKey;
        private String channelName;
        private final Map<String, Object> values = new LinkedHashMap<>();

        /**
         * Null values are kept here; BiReporter.update skips them.
         */
        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setAppKey(String appKey) { this.appKey = appKey; return this; }
        public Builder setChannelName(String name) { channelName = name; return put("da_channel_name", name); }
        public Builder setUserId(String id) { return put("da_user_id", id); }
        public Builder setSessionId(String id) { return put("da_session_id", id); }
        public Builder setNetworkType(String type) { return put("da_network_type", type); }
        public Builder setDeviceId(String id) { return put("da_device_id", id); }
        public Builder setAppVersion(String version) { return put("da_app_version", version); }
        public Builder setChannelId(int id) { return put("da_channel_id", id); }
        public Builder setMainPkgAbi(String abi) { return put("da_main_pkg_abi", abi); }
        public Builder setDeviceBrand(String brand) { return put("da_device_brand", brand); }
        public Builder setRiskyEnvironment(boolean risky) { return put("da_risky_environment", risky); }
        public Builder setOffline(boolean offline) { return put("da_offline", offline); }
        public Builder setAdEnabled(boolean enabled) { return put("da_ad_enabled", enabled); }
        public Builder setClientId(String id) { return put("da_client_id", id); }
        public Builder setUqId(String id) { return put("da_uqid", id); }
        public Builder setCpKey(String key) { return put("da_cp_key", key); }

        public BiInfo build() {
            return new BiInfo(this);
        }
    }
}

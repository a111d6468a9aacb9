package com.galtenor.kxqp.util.network;

import org.json.JSONObject;

/** Hands the network layer the common request info (device, app, channel), fetched anew on each ask. */
public class NetworkConfig {
    public interface BaseInfoProvider {
        JSONObject get();
    }

    private static volatile BaseInfoProvider provider;

    public static void setBaseInfoProvider(BaseInfoProvider p) {
        provider = p;
    }

    public static JSONObject getBaseInfo() {
        return provider == null ? new JSONObject() : provider.get();
    }
}

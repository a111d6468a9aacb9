/*
 * Builds one JSON object of request base fields on first use and hands out the same object until
 * refreshInfo replaces it. Both methods are synchronized on the shared instance, so a refresh and
 * a read never overlap.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.os.Build;

import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** The common base info of requests (app, device, channel, network), kept until refreshInfo. */
public class DataProvider {
    public static final DataProvider instance = new DataProvider();
    private JSONObject info;

    public synchronized JSONObject getBaseInfo(Context context) {
        if (info == null) {
            refreshInfo(context);
        }
        return info;
    }

    /**
     * A JSONException stops the put chain and keeps the keys added so far.
     */
    public synchronized void refreshInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", context.getPackageName()).put("vc", AppStateUtil.getVersionCode(context))
                    .put("vn", AppStateUtil.getVersionName(context)).put("chid", AppStateUtil.getChannelId(context))
                    .put("subchid", AppStateUtil.getSubChannelId(context)).put("aid", NetworkUtil.getAndroidId(context))
                    .put("sdkver", Build.VERSION.SDK_INT).put("brand", Build.BRAND).put("model", Build.MODEL)
                    .put("net", NetworkUtil.getNetworkType(context));
        } catch (JSONException ignored) {
        }
        // A new object replaces the old one, so callers still holding the old one keep seeing the
        // earlier values.
        info = json;
    }
}

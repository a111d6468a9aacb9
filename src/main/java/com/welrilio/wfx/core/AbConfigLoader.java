/*
 * Posts an encrypted app id to the AB config endpoint and, on success, stores the decrypted reply
 * under that id in the ab_config preferences. A stored entry short-circuits later loads unless
 * forceRefresh is set, and the cache only fills when saveLocal is true.
 */
package com.welrilio.wfx.core;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.OkNetUtil;

import org.json.JSONObject;

/** Pulls the AB test config of an app id from the server; keeps it in "ab_config" when asked. */
public class AbConfigLoader {
    public static class Builder {
        boolean forceRefresh;
        String appId;
        boolean saveLocal;

        /**
         * The Boolean is unboxed into a primitive field, so passing null throws
         * NullPointerException.
         */
        public Builder setForceRefresh(Boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setSaveLocal(Boolean saveLocal) {
            this.saveLocal = saveLocal;
            return this;
        }
    }

    public static void load(Context context, Builder builder) {
        // Skips the request when a value for this app id is already stored and no refresh is
        // forced.
        if (!builder.forceRefresh && context.getSharedPreferences("ab_config", Context.MODE_PRIVATE).contains(builder.appId)) {
            return;
        }
        try {
            JSONObject params = new JSONObject().put("appId", builder.appId);
            // Encoding or JSON errors land in the catch below; network failures only reach
            // onFailed, which logs them.
            OkNetUtil.getInstance().post(CommonData.AB_CONFIG_URL, com.android.k.a.RequestCipher.encrypt(params.toString()), new OkNetUtil.Callback() {
                @Override
                public void onSuccess(String response) {
                    // Without saveLocal the reply is dropped, so nothing is cached and the next
                    // load asks the server again.
                    if (builder.saveLocal) {
                        context.getSharedPreferences("ab_config", Context.MODE_PRIVATE).edit()
                                .putString(builder.appId, com.android.k.a.RequestCipher.decrypt(response, CommonData.AESKey)).apply();
                    }
                }

                @Override
                public void onFailed(String info) {
                    Log.d("AbConfigLoader", "load onFailed: " + info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

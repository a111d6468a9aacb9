/*
 * Requests the remote config and keeps the reply. getConfigParams adds rid and abBranchName to the
 * base params; requestConfig turns them into JSON, encrypts that, and posts it to CONFIG_URL, read
 * at call time. A reply that decrypts to non-empty text is stored and handed to the listener
 * inside a ConfigUtil.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.text.TextUtils;

import com.welrilio.wfx.app.CommonParams;
import com.welrilio.wfx.app.ParamsUtil;

import java.util.Map;

/**
 * The app's remote config (VIP state and switches after a payment, among others): posted with the request
 * cipher to CommonData.CONFIG_URL; the decrypted reply is kept in SP app_config/config.
 */
public class ConfigUtil {
    public final String config;

    private ConfigUtil(String config) {
        this.config = config;
    }

    public interface OnGetConfigListener {
        void onResult(boolean result, ConfigUtil config);
    }

    public static Map<String, Object> getConfigParams(Context context, String abBranchName) {
        Map<String, Object> params = ParamsUtil.getBaseParams(context);
        params.put("rid", RidUtil.getInstance().getRid(context));
        params.put("abBranchName", abBranchName);
        return params;
    }

    public static void requestConfig(Context context, Map<String, Object> params, OnGetConfigListener listener) {
        String body = com.android.k.a.RequestCipher.encrypt(CommonParams.toJson(params).toString());
        OkNetUtil.getInstance().post(CommonData.CONFIG_URL, body, new OkNetUtil.Callback() {
            @Override
            public void onSuccess(String result) {
                String text = com.android.k.a.RequestCipher.decrypt(result, CommonData.AESKey);
                // Null or empty decrypted text counts as failure: nothing is stored, and the
                // listener still receives a ConfigUtil holding that text.
                boolean ok = !TextUtils.isEmpty(text);
                if (ok) {
                    context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("config", text).apply();
                }
                // The listener is optional; ConfigInitializer passes null and relies only on the
                // stored copy.
                if (listener != null) {
                    listener.onResult(ok, new ConfigUtil(text));
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    // A network failure gives a null ConfigUtil, unlike a failed decrypt.
                    listener.onResult(false, null);
                }
            }
        });
    }
}

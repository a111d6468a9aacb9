/*
 * Fetches this app's ad config from the server after start-up and keeps the decrypted reply JSON
 * in the "ad_config" prefs, which each lookup reads again on every call. initSupportAdPlat posts a
 * task through ThreadUtil that hooks AppStartHelper and calls requestConfig, which posts the
 * encrypted package, version code and channel and passes a decrypted reply to saveConfig.
 * saveConfig stores the whole object, copies the "switch" entries into InitFactory's prefs and
 * rebuilds FactoryData's rows. inBlackList and getAdToNoAdBean read through getConfig, which gives
 * an empty object until a config is stored.
 */
package com.android.app.content.avds;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.app.content.avds.helper.AppStartHelper;
import com.galtenor.kxqp.model.ToNoAdBtnBean;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.welrilio.wfx.assistant.StartupHelper;
import com.welrilio.wfx.core.util.AppStateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's ad config: factory rows (FactoryData), app blacklist, splash switches ("adSwitcher"
 * prefs) and the "remove ads" button style. Stored as the decrypted reply JSON.
 */
public class AdConfigUtil {
    private static final String TAG = "AdConfigUtil";
    private static final String SP_NAME = "ad_config";
    private static final String KEY_CONFIG = "config";

    /**
     * Called at start in the main process: once the app is up, watches starts (cold/hot) and asks the
     * server for the ad config (supported platforms' factory rows and more) of this app, version and
     * channel.
     */
    public static void initSupportAdPlat(Context context) {
        ThreadUtil.postDelayed(() -> {
            Application app = StartupHelper.getApplication();
            // When StartupHelper has no Application yet, the passed context is used for the
            // request and AppStartHelper.init returns without registering anything.
            Context ctx = app != null ? app : context;
            AppStartHelper.init(app);
            requestConfig(ctx);
        }, 0);
    }

    static void requestConfig(Context context) {
        try {
            JSONObject params = new JSONObject();
            params.put("pkg", context.getPackageName());
            params.put("vc", AppStateUtil.getVersionCode(context));
            params.put("ch", AppStateUtil.getChannelId(context));
            // The params JSON is encrypted with RequestCipher before posting; any exception while
            // building or posting is only printed in the outer catch.
            OkNetUtil.getInstance().post(CommonData.AD_CONFIG_URL, com.android.k.a.RequestCipher.encrypt(params.toString()), new OkNetUtil.Callback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // decrypt returns "" for text that is not cipher text of this key, so such
                        // a reply leaves the stored config as it was; decrypted text that is not
                        // JSON throws and is only logged.
                        String json = com.android.k.a.RequestCipher.decrypt(response, CommonData.AESKey);
                        if (!TextUtils.isEmpty(json)) {
                            saveConfig(context, new JSONObject(json));
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "requestConfig: bad reply " + e);
                    }
                }

                @Override
                public void onFailed(String info) {
                    Log.d(TAG, "requestConfig onFailed: " + info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void saveConfig(Context context, JSONObject config) {
        // The reply is stored before FactoryData is refreshed below, because FactoryData reads the
        // "factory" rows back through getConfig.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, config.toString()).apply();
        JSONObject switches = config.optJSONObject("switch");
        if (switches != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(InitFactory.ADSP_NAME, Context.MODE_PRIVATE).edit();
            for (Iterator<String> it = switches.keys(); it.hasNext(); ) {
                String key = it.next();
                // optInt gives 0 for a value that is not a number, so {"a":1,"b":"x"} writes a=1
                // and b=0; keys missing from the reply keep their earlier values.
                editor.putInt(key, switches.optInt(key));
            }
            editor.apply();
        }
        FactoryData.getFactoryData(true, context);
    }

    static JSONObject getConfig(Context context) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        try {
            // A missing or unparsable stored string falls through to an empty object, so callers
            // find no rows instead of null.
            if (json != null) return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Whether ads of this code (1001: splash) at this position are off for the package; a row with
     * pos 0 covers every position.
     */
    public static boolean inBlackList(Context context, String pkg, int position, int code) {
        JSONArray rows = getConfig(context).optJSONArray("black");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // A row without "code" matches every code, and a row without "pos" reads as 0 and
            // covers every position; for example {"pkg":"p"} blocks p at any position for code
            // 1001, while {"pkg":"p","code":1002,"pos":3} does not match code 1001.
            if (row != null && TextUtils.equals(pkg, row.optString("pkg"))
                    && row.optInt("code", code) == code
                    && (row.optInt("pos") == 0 || row.optInt("pos") == position)) {
                return true;
            }
        }
        return false;
    }

    public static ToNoAdBtnBean getAdToNoAdBean(Context context) {
        JSONObject obj = getConfig(context).optJSONObject("noAdBtn");
        // Null when the config has no "noAdBtn" object; missing fields become "".
        if (obj == null) return null;
        ToNoAdBtnBean bean = new ToNoAdBtnBean();
        bean.tag = obj.optString("tag");
        bean.btnColor = obj.optString("btnColor");
        bean.btnColorEnd = obj.optString("btnColorEnd");
        return bean;
    }
}

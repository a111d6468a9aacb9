/*
 * Builds a JSON body from a push bean's platform and pushId, the device's Android id and the
 * package name, passes it through RequestCipher.encrypt and enqueues an upload through the shared
 * Retrofit ApiService. A single instance holds the application context, so init must run before
 * report. When the upload succeeds, the current time is stored under
 * push_config/last_time_report_push_info. When it fails, the error is only logged.
 */
package com.welrilio.wfx.core;

import android.content.Context;

import com.galtenor.kxqp.push.bean.PushBean;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.RetrofitUtil;
import com.welrilio.wfx.assistant.ApiService;
import com.welrilio.wfx.assistant.SpHelper;
import com.welrilio.wfx.core.util.NetworkUtil;

import org.json.JSONObject;

/** Sends this device's push-channel registration to the server; a success starts the 8-hour pause. */
public class PushReporter {
    private static final PushReporter INSTANCE = new PushReporter();
    private Context context;

    public static PushReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only building the JSON can throw here; the network outcome arrives later through the
     * callback, never as an exception from this method.
     */
    public void report(PushBean bean) throws Exception {
        String body = new JSONObject().put("platform", bean.platform).put("pushId", bean.pushId)
                .put("aid", NetworkUtil.getAndroidId(context)).put("pkg", context.getPackageName()).toString();
        RetrofitUtil.INSTANCE.enqueueRetrofitCall(RetrofitUtil.INSTANCE.create(ApiService.class)
                .uploadPushId(com.android.k.a.RequestCipher.encrypt(body)), new OkNetUtil.Callback() {
            public void onSuccess(String result) {
                SpHelper.putLong(context, "push_config", "last_time_report_push_info", System.currentTimeMillis());
            }

            public void onFailed(String error) {
                LogUtil.d("PushReporter", "report failed: " + error);
            }
        });
    }
}

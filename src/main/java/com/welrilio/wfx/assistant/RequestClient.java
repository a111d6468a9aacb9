/*
 * Wraps OkNetUtil's post in this package's callback type and passes the reply text or error string
 * straight through.
 */
package com.welrilio.wfx.assistant;

import com.galtenor.kxqp.util.OkNetUtil;

/** Posts a request body and hands the reply text to a ResponseCallback. */
public class RequestClient {
    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * callback must not be null, since both branches call it without a check; OkNetUtil's onFailed
     * becomes onFailure.
     */
    public static void post(String url, String body, final ResponseCallback callback) {
        OkNetUtil.getInstance().post(url, body, new OkNetUtil.Callback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailure(error);
            }
        });
    }
}

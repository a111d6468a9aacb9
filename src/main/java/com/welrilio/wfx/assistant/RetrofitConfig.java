package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.util.CommonData;

/** Settings of the shared Retrofit: the API base address of CommonData and the timeouts. */
public class RetrofitConfig {
    public final String baseUrl;
    public final long timeoutSeconds = 20;

    public RetrofitConfig(Context context) {
        baseUrl = CommonData.API_SERVICE_DOMAIN_URL;
    }
}

package com.welrilio.wfx.core.assistant;

import com.galtenor.kxqp.util.RetrofitUtil;
import com.welrilio.wfx.assistant.ApiService;

/** The app's ApiService on the shared Retrofit (RetrofitUtil). INSTANCE and instance are the one client. */
public class RetrofitClient {
    public static final RetrofitClient INSTANCE = new RetrofitClient();
    public static final RetrofitClient instance = INSTANCE;

    public ApiService getApiService() {
        return RetrofitUtil.INSTANCE.create(ApiService.class);
    }
}

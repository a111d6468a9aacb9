package com.welrilio.wfx.assistant;

import android.content.Context;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.RidUtil;
import com.welrilio.wfx.app.CommonParams;
import com.welrilio.wfx.app.ParamsUtil;
import com.welrilio.wfx.core.util.AppStateUtil;

import java.util.Map;

/** The device's id for the web pages, and the activity (VIP) orders that the server offers this user. */
public class PhoneInfoClient {
    private static final PhoneInfoClient INSTANCE = new PhoneInfoClient();
    private Context context;

    public static PhoneInfoClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getUid() {
        return AppStateUtil.getDeviceId(context);
    }

    /** Blocking: the server's reply (request-cipher text) to the order query of a page type, or null. */
    public String requestActivityOrders(int type) {
        Map<String, Object> params = ParamsUtil.getBaseParams(context);
        params.put("rid", RidUtil.getInstance().getRid(context));
        params.put("type", type);
        return OkNetUtil.postSync(CommonData.ACTIVITY_ORDER_URL, com.android.k.a.RequestCipher.encrypt(CommonParams.toJson(params).toString()));
    }
}

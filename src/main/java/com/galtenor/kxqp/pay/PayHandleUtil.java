package com.galtenor.kxqp.pay;

import android.content.Context;

/** Alipay pass-back parameters and trade numbers. */
public class PayHandleUtil {
    private static String passBackParamJson = "{}";

    public static String getPassBackParamJson() {
        return passBackParamJson;
    }

    public static void setPassBackParamJson(String json) {
        passBackParamJson = json;
    }

    /** A trade number unique per order and attempt. */
    public static String getOutTradeNo(Context context, String flag) {
        return flag + "_" + System.currentTimeMillis();
    }
}

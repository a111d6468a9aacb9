package com.galtenor.kxqp.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/** One payment channel (Alipay, WeChat Pay, JD Pay). */
public abstract class BasePay {
    /** Subscription (cycle pay) order types: the server signs an Alipay agreement first. */
    public static boolean isCyclePay(String orderType) {
        return "111".equals(orderType) || "110".equals(orderType);
    }

    /** Starts the payment; -1 when it could not be started. The result comes later to the callback. */
    public abstract int pay(Activity activity, Map<String, Object> dataMap, PayCallBack callBack);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

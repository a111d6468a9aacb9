package com.galtenor.kxqp.pay;

// Stand-in for the WeChat Pay SDK channel (billing service, not rebuilt): it takes the order and answers
// UNPAID with WeChat's error code -1.

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class WxPay extends BasePay {
    /** Code every payment ends with; only a test may change it. */
    static int resultCode = -1;
    private final int type;

    public WxPay(int type) {
        this.type = type;
    }

    @Override
    public int pay(Activity activity, Map<String, Object> dataMap, PayCallBack callBack) {
        String payId = String.valueOf(dataMap.get("payId"));
        int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) {
                callBack.onPayFinish(type, code, payId);
            }
        });
        return 0;
    }
}

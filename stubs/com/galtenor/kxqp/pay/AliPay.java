package com.galtenor.kxqp.pay;

// Stand-in for the Alipay SDK channel (billing service, not rebuilt): it takes the order and answers
// UNPAID. Nothing here is ever paid; "4000" is Alipay's "payment failed" status.

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AliPay extends BasePay {
    /** Status every payment ends with; only a test may change it. */
    static String resultStatus = "4000";
    private final int type;

    public AliPay(int type) {
        this.type = type;
    }

    @Override
    public int pay(Activity activity, Map<String, Object> dataMap, PayCallBack callBack) {
        String flag = String.valueOf(dataMap.get("flag"));
        String status = resultStatus;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack instanceof PayCallBackImpl) {
                ((PayCallBackImpl) callBack).onPayFinish(type, status, null, flag);
            } else if (callBack != null) {
                callBack.onPayFinish(type, -1, String.valueOf(dataMap.get("payId")));
            }
        });
        return 0;
    }
}

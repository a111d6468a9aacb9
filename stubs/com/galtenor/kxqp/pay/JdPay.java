package com.galtenor.kxqp.pay;

// Stand-in for the JD Pay SDK channel (billing service, not rebuilt): it takes the order and answers
// UNPAID, reporting as JD Pay (type 3) the payStatus JSON "JDP_PAY_FAIL".

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class JdPay extends BasePay {
    /** Status every payment ends with; only a test may change it. */
    static String payStatus = "JDP_PAY_FAIL";

    @Override
    public int pay(Activity activity, Map<String, Object> dataMap, PayCallBack callBack) {
        String flag = String.valueOf(dataMap.get("flag"));
        String result = "{\"payStatus\":\"" + payStatus + "\"}";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack instanceof PayCallBackImpl) {
                ((PayCallBackImpl) callBack).onPayFinish(3, result, null, flag);
            } else if (callBack != null) {
                callBack.onPayFinish(3, -1, flag);
            }
        });
        return 0;
    }
}

package com.galtenor.kxqp.pay;

/**
 * PayCallBack with empty defaults. Channels whose result is text (Alipay's resultStatus, JD's payStatus
 * JSON) report through the String form.
 */
public class PayCallBackImpl implements PayCallBack {
    @Override
    public void onPayFinish(int type, int result, String flag) {
    }

    public void onPayFinish(int type, String result, Object obj, String flag) {
    }
}

package com.galtenor.kxqp.pay;

/** Result of one payment channel. */
public interface PayCallBack {
    void onPayFinish(int type, int result, String payId);
}

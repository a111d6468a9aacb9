package com.galtenor.kxqp.pay;

import android.content.Context;

/** Channel by pay type: 1 Alipay; 2, 5 and 6 WeChat Pay. JD Pay (3, 4) is made by JdPayHelper. */
public class PayType {
    public static BasePay getPayByType(Context context, int type) {
        switch (type) {
            case 1:
                return new AliPay(type);
            case 2:
            case 5:
            case 6:
                return new WxPay(type);
            default:
                return null;
        }
    }
}

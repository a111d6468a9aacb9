package com.welrilio.wfx.assistant;

/** Decrypted reply of pay/order/create: where the mini-program pay page is. */
public class PayConfig {
    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public static class PayInfo {
        private String clickUrl;

        public String getClickUrl() {
            return clickUrl;
        }
    }
}

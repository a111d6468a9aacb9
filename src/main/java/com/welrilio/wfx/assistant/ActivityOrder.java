package com.welrilio.wfx.assistant;

/** One purchasable order of the activity (VIP) page, as the server's order list gives it. */
public class ActivityOrder {
    private String currentPrice;
    private String payFlag;
    private String orderContent;
    private String orderType;
    private String batchOrder;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public String getOrderType() {
        return orderType;
    }

    /** JSON array text of the products bought together, or null. */
    public String getBatchOrder() {
        return batchOrder;
    }
}

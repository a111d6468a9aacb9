/*
 * Carries one payment request as plain fields, set through chained setters that each return this,
 * so a request can be built in one expression. Every value is a string, including the amounts, so
 * no parsing or rounding happens here. The activity is kept alongside the order data.
 */
package com.welrilio.wfx.assistant;

import androidx.fragment.app.FragmentActivity;

/** One payment request, filled when the user picks a pay method. */
public class PayOrderParams {
    /**
     * No setter checks its argument, so unset fields stay null and their getters return null.
     */
    private String orderId;
    private String originMoney;
    private String money;
    private String orderContent;
    private String orderType;
    private String batchOrder;
    private String userGroupServerAb;
    private String userGroupServerAbEntry;
    private String adUpgId;
    /**
     * Held as a strong reference for as long as this object is reachable.
     */
    private FragmentActivity activity;

    /**
     * Each setter returns the same instance. For example, new
     * PayOrderParams().setOrderId(id).setMoney(m) fills two fields and leaves the rest null.
     */
    public PayOrderParams setOrderId(String orderId) { this.orderId = orderId; return this; }
    public PayOrderParams setOriginMoney(String originMoney) { this.originMoney = originMoney; return this; }
    public PayOrderParams setMoney(String money) { this.money = money; return this; }
    public PayOrderParams setOrderContent(String orderContent) { this.orderContent = orderContent; return this; }
    public PayOrderParams setOrderType(String orderType) { this.orderType = orderType; return this; }
    public PayOrderParams setBatchOrder(String batchOrder) { this.batchOrder = batchOrder; return this; }
    /**
     * The parameter named ab fills userGroupServerAb.
     */
    public PayOrderParams setUserGroupServerAb(String ab) { this.userGroupServerAb = ab; return this; }
    public PayOrderParams setUserGroupServerAbEntry(String entry) { this.userGroupServerAbEntry = entry; return this; }
    public PayOrderParams setAdUpgId(String adUpgId) { this.adUpgId = adUpgId; return this; }
    /**
     * Calling this again replaces the earlier activity.
     */
    public PayOrderParams setActivity(FragmentActivity activity) { this.activity = activity; return this; }

    /**
     * Getters return exactly what was set, with no defaults applied.
     */
    public String getOrderId() { return orderId; }
    public String getOriginMoney() { return originMoney; }
    public String getMoney() { return money; }
    public String getOrderContent() { return orderContent; }
    public String getOrderType() { return orderType; }
    public String getBatchOrder() { return batchOrder; }
    public String getUserGroupServerAb() { return userGroupServerAb; }
    public String getUserGroupServerAbEntry() { return userGroupServerAbEntry; }
    public String getAdUpgId() { return adUpgId; }
}

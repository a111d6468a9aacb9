package com.galtenor.kxqp.model;

/** The VIP rights dialog's data from the server: the VIP price per day and the plan it is counted from. */
public class VipRightDialogInfo {
    public String dailyPrice;
    public String planPrice;
    public int planDays;
}

package com.galtenor.kxqp.splash.bean;

/** Ad price config held by AdNewConfigUtil.sAdPriceBean. */
public class AdPriceBean {
}

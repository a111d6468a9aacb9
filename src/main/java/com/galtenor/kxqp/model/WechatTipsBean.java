package com.galtenor.kxqp.model;

/** Server reply bean; ApiService names it as a Gson target only. */
public class WechatTipsBean {
}

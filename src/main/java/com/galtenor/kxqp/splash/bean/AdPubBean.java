package com.galtenor.kxqp.splash.bean;

/** Ad statistics bean; ApiService names it as a request body or Gson target only. */
public class AdPubBean {
}

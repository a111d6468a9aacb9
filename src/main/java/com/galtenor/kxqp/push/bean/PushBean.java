package com.galtenor.kxqp.push.bean;

import java.io.Serializable;

/** A push channel's registration on this device: the channel's name and the id it gave. */
public class PushBean implements Serializable {
    public String platform;
    public String pushId;

    public PushBean(String platform, String pushId) {
        this.platform = platform;
        this.pushId = pushId;
    }
}

package com.welrilio.wfx.assistant;

import android.app.Application;

import com.galtenor.kxqp.util.LogUtil;

/** Start-up work put off until the first screen is up: the request base info is built anew. start() marks the time. */
public class DelayedTask implements Runnable {
    private final Application application;
    private final int type;
    private long startedAt;

    public DelayedTask(Application application, int type) {
        this.application = application;
        this.type = type;
    }

    public void start() {
        startedAt = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DataProvider.instance.refreshInfo(application);
        LogUtil.d("DelayedTask", "type " + type + " ran " + (System.currentTimeMillis() - startedAt) + " ms after start");
    }
}

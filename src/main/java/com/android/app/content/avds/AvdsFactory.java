package com.android.app.content.avds;

import android.app.Application;
import android.content.Context;

/**
 * One ad network's factory. InitFactory finds the class by name (built in or from the network's
 * dynamic jar), creates it through its static getInstance(Context[, int]) and sets it up.
 */
public abstract class AvdsFactory {
    protected int adPlatId;
    protected Application application;
    protected boolean personalStatus = true;

    public void setAdPlatId(int adPlatId) {
        this.adPlatId = adPlatId;
    }

    public int getAdPlatId() {
        return adPlatId;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Hands the personal-ads switch to the network; returns whether the network applies it.
     */
    public boolean setPersonalStatus(boolean status) {
        personalStatus = status;
        return status;
    }

    public abstract void initSdk(Context context);

    /** The version of the network's jar, as a decimal string. */
    public abstract String getJarVersion();
}

package com.welrilio.wfx.app;

import android.app.Application;
import android.content.Context;

import com.welrilio.wfx.assistant.AppInitializer;
import com.welrilio.wfx.assistant.StartupHelper;

/** The app's Application (named in the manifest): runs AppInitializer in every process. */
public class WfxApplication extends Application {
    private AppInitializer initializer;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        StartupHelper.setApplication(this);
        initializer = new AppInitializer(this);
        initializer.attachBaseContext(base, ProcessHelper.getProcessName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializer.onCreate(this);
    }

    /** Consent given in this run: the start runs again, now with the steps that wait for consent. */
    public void onPrivacyAgreed() {
        initializer.attachBaseContext(getBaseContext(), ProcessHelper.getProcessName());
        initializer.onCreate(this);
    }
}

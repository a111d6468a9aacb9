package com.welrilio.wfx.assistant;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.manager.AssistantInfoManager;

/**
 * Starts a cloned app in its clone space through the engine.
 */
public class StartupManager {
    private boolean isPrivate;

    public StartupManager(Context context) {
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean startApp(Context context, GaltenorAppInfo info) {
        Log.d("StartupManager", "startApp " + info.getAppPackageName() + " uid=" + info.getUid() + " private=" + isPrivate);
        boolean started = AssistantInfoManager.getInstance().launchApp(context, info.getAppPackageName(), info.getUid());
        if (!started) {
            Toast.makeText(context, context.getString(R.string.priv_start_failed, info.getAppName()), Toast.LENGTH_SHORT).show();
        }
        return started;
    }
}

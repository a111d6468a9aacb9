/*
 * Launches a cloned app in its clone space via AssistantInfoManager; when the current screen was
 * opened by a share the app can take, that share is forwarded, otherwise the app itself is
 * started, and a failure shows a toast naming the app.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
        Intent share = shareFor(context, info);
        // A share is started as given in info's uid; without one, the package is launched there;
        // both calls return whether the start succeeded.
        boolean started = share != null
                ? AssistantInfoManager.getInstance().startActivity(context, share, info.getUid())
                : AssistantInfoManager.getInstance().launchApp(context, info.getAppPackageName(), info.getUid());
        if (!started) {
            Toast.makeText(context, context.getString(R.string.priv_start_failed, info.getAppName()), Toast.LENGTH_SHORT).show();
        }
        return started;
    }

    /** The share that opened the screen (through LauncherAliasActivity) aimed at the app; null when there is none or the app does not handle it. */
    private static Intent shareFor(Context context, GaltenorAppInfo info) {
        // Only an Activity carries the intent that opened it; any other context means there is no
        // share to forward.
        Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : null;
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return null;
        }
        // The copy drops its explicit component so it resolves to whatever activity of info's
        // package accepts it in that uid's space.
        Intent share = new Intent(intent).setComponent(null).setPackage(info.getAppPackageName());
        return AssistantInfoManager.getInstance().queryIntentActivities(context, info.getUid(), share).isEmpty() ? null : share;
    }
}

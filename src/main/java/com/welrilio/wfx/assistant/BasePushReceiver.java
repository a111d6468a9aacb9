package com.welrilio.wfx.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts that the phone makers' push channels are relayed as
 * ({@code <package>.action.*}) and hands each action to {@link #handleAction}.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {
    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        handleAction(intent, intent.getAction());
    }

    /** Returns true when the action was handled here already. */
    public boolean handleAction(Intent intent, String action) {
        return false;
    }
}

/*
 * Turns off the delete mode that a long press on an app cell turns on, this time from a broadcast.
 */
package com.welrilio.wfx.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrilio.wfx.assistant.PrivSpaceCallback;

/**
 * The "<package>.action.dele" broadcast: the grid and its screen leave delete mode.
 */
class DeleReceiver extends BroadcastReceiver {
    private final ShortcutGridAdapter adapter;

    DeleReceiver(ShortcutGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adapter.setIsDelete(false);
        // The screen's state changes only when the adapter's context implements PrivSpaceCallback;
        // otherwise only the grid leaves delete mode.
        if (adapter.mContext instanceof PrivSpaceCallback) {
            ((PrivSpaceCallback) adapter.mContext).setDeleState(false);
        }
    }
}

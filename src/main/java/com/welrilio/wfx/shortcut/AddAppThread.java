package com.welrilio.wfx.shortcut;

import android.content.Context;
import android.util.Log;

import com.welrilio.wfx.core.AppRecordStore;

/**
 * Adds one package to the clone space off the main thread, then lets the next add run. The
 * store's update broadcast refreshes the screens.
 */
class AddAppThread extends Thread {
    private final AppRecordStore store;
    private final String pkg;
    private final long begin;

    AddAppThread(ShortcutGridAdapter adapter, Context context, AppRecordStore store, String pkg, long begin) {
        this.store = store;
        this.pkg = pkg;
        this.begin = begin;
    }

    @Override
    public void run() {
        try {
            store.addApp(pkg);
        } finally {
            ShortcutGridAdapter.mAdding = false;
            Log.d(ShortcutGridAdapter.TAG, "addApp " + pkg + " took " + (System.currentTimeMillis() - begin) + " ms");
        }
    }
}

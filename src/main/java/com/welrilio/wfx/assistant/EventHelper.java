package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/** Listens for one of the app's own broadcasts while its owner lives, and runs the owner's action on it. */
public class EventHelper {
    private final Runnable action;
    private final EventHelperReceiver receiver = new EventHelperReceiver(this);

    public EventHelper(Context context, String broadcast, Runnable action) {
        this.action = action;
        IntentFilter filter = new IntentFilter(broadcast);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static void handleReceive(EventHelper owner, Context context) {
        owner.action.run();
    }

    public void release(Context context) {
        context.unregisterReceiver(receiver);
    }
}

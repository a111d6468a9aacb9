/*
 * Forwards every received broadcast to EventHelper.handleReceive for its owning EventHelper,
 * passing the context and ignoring the intent.
 */
package com.welrilio.wfx.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EventHelperReceiver extends BroadcastReceiver{
    final EventHelper owner;

    EventHelperReceiver(EventHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventHelper.handleReceive(owner, context);
    }
}

/*
 * Tracks whether a default network is up: init seeds the flag from the active network, then
 * registers a default-network callback that sets it on onAvailable and clears it on onLost.
 * Registration happens once; isConnected reads false until init has run.
 */
package com.galtenor.kxqp.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/** Follows the default network: whether one is up right now. */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    /**
     * Written on the connectivity callback's thread and read from any thread, hence volatile.
     */
    private volatile boolean connected;
    /**
     * Only read and written inside the synchronized init.
     */
    private boolean registered;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (registered) {
            return;
        }
        // The application context keeps the registered callback from holding on to an activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // registered stays false here, so a later init call tries again.
            return;
        }
        connected = cm.getActiveNetwork() != null;
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connected = true;
            }

            @Override
            public void onLost(Network network) {
                connected = false;
            }
        });
        registered = true;
    }

    public boolean isConnected() {
        return connected;
    }
}

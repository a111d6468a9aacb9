/*
 * Registers one process-wide receiver for connectivity broadcasts; on each broadcast it asks
 * DataProvider.instance to refresh its info, passing the application context.
 */
package com.welrilio.wfx.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** The app-wide receivers: a change of network refreshes the request base info. */
public class ReceiverRegistrar {
    /**
     * Null until the first registration; once set, later calls return early, so the receiver is
     * registered at most once per process.
     */
    private static BroadcastReceiver networkReceiver;

    public static synchronized void registerReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                DataProvider.instance.refreshInfo(c.getApplicationContext());
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
    }
}

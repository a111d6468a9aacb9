/*
 * Handles each start command: the new-year action sends one "da_activity_enter" BI event, which
 * BiEvent drops unless enabled, and every command then stops the service.
 */
package com.galtenor.kxqp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.bytedancebi.BiEvent;

/** Counts the visits of the new-year page, then stops. */
public class SmtServService extends Service {
    public static final String ACTION_NEW_YEAR_STATISTICS = "com.galtenor.kxqp.action.new_year.statistics";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_YEAR_STATISTICS.equals(intent.getAction())) {
            BiEvent.create().put("da_activity", "new_year").send("da_activity_enter");
        }
        // stopSelf(startId) stops only if no newer start has arrived, and START_NOT_STICKY keeps
        // the system from restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.Intent;

/** The app's own page of the notifications (push messages) it received. */
public class NotificationHelper {
    public static void openNotificationPage(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

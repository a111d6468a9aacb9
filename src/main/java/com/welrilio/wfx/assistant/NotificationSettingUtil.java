/*
 * Opens the system notification settings for this app, and falls back to the app's details screen.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galtenor.kxqp.util.SettingsUtil;

/** The system screen of this app's notifications. */
public class NotificationSettingUtil {
    public static void openNotificationSettings(Context context) {
        // NEW_TASK lets a context that is not an activity start the screen.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(SettingsUtil.getAppDetailsIntent(context.getPackageName()));
        }
    }
}

/*
 * requestManageStorage keeps the callback in a static field and starts this activity, which opens
 * the system all-files access page for the app. On return it checks the permission itself and
 * passes that to the callback. A second request before the first returns replaces the waiting
 * callback.
 */
package com.android.app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/** Opens the all-files access settings of the app and reports, on return, whether access was given. */
public class PermissionActivity extends Activity {
    public interface ResultCallback {
        void onResult(boolean granted);
    }

    private static ResultCallback pending;

    public static void requestManageStorage(Context context, ResultCallback callback) {
        pending = callback;
        context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            // When no activity handles the settings intent, the result path runs directly so the
            // caller still gets an answer and the screen closes.
            onActivityResult(1, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = pending;
        // Cleared before the call so each stored callback fires at most once.
        pending = null;
        if (callback != null) {
            // The result code is ignored; below Android 11 this reports true.
            callback.onResult(StoragePermission.hasManageStorage(this));
        }
        finish();
    }
}

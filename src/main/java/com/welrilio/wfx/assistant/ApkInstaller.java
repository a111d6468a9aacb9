/*
 * Opens the system installer for an APK file by sending an ACTION_VIEW intent with the
 * package-archive MIME type and a content URI from FileHelper.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.Intent;

import com.welrilio.wfx.core.FileHelper;

import java.io.File;

/** Hands a downloaded APK to the system installer. */
public class ApkInstaller {
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the URI, and NEW_TASK lets a non-activity context
        // start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileHelper.getUriForFile(context, apk), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

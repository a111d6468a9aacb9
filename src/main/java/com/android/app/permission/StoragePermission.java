package com.android.app.permission;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

/** All-files access (MANAGE_EXTERNAL_STORAGE), which Android 11 and later ask for apart from storage. */
public class StoragePermission {
    public static boolean isManageStorageSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean hasManageStorage(Context context) {
        return !isManageStorageSupported(context) || Environment.isExternalStorageManager();
    }
}

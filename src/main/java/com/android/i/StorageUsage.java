package com.android.i;

import android.content.Context;

import java.io.File;

/** Storage the main package uses: its APK plus everything under its data directory, in bytes. */
public class StorageUsage {
    public static long getUsedSize(Context context) {
        return new File(context.getApplicationInfo().sourceDir).length() + size(new File(context.getApplicationInfo().dataDir));
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                sum += size(child);
            }
        }
        return sum;
    }
}

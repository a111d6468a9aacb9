package com.welrilio.wfx.assistant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where downloaded APKs go: the app's external Download folder, else its files folder. */
public class DownloadDirectory {
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

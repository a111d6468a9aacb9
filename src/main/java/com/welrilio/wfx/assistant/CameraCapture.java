/*
 * Starts the camera app to save one photo into a new file under the cache's camera folder. The
 * same instance must be kept, so that getOutputFile can name that file when the result arrives.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.welrilio.wfx.core.FileHelper;

import java.io.File;

/** Takes one photo with the camera app into a file of its own. */
public class CameraCapture {
    private File outputFile;

    public static CameraCapture create() {
        return new CameraCapture();
    }

    public void start(Activity activity, int requestCode) {
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        // The file name is the current time in milliseconds, so each start gets a new file.
        outputFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getUriForFile(activity, outputFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null until start has run.
     */
    public File getOutputFile() {
        return outputFile;
    }
}

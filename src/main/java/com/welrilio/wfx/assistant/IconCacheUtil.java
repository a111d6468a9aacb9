/*
 * Gives the avatar folder, created when missing and ending in a separator, and decodes images at a
 * reduced size.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** The user's avatar cache: its folder, and a bitmap decoded no larger than needed. */
public class IconCacheUtil {
    public static String getIconDir(Context context) {
        File dir = new File(context.getFilesDir(), "icon");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still leaves both sides at least the target: a
        // 4000x3000 file asked for 1000x750 gets 4 and decodes to 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Reads an installed app's label and icon from the PackageManager, turns an icon Drawable into a
 * Bitmap, and writes a Bitmap to disk as PNG. drawableToBitmap and saveBitmap can be chained to
 * store an icon file.
 */
package com.welrilio.wfx.assistant;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Label and icon of an installed app, and the icon as a PNG file.
 */
public class AppIconHelper {
    public static String getAppName(ApplicationInfo info, PackageManager pm) {
        CharSequence label = info.loadLabel(pm);
        return label != null ? label.toString() : null;
    }

    public static Drawable getAppIcon(ApplicationInfo info, PackageManager pm) {
        return info.loadIcon(pm);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap object is returned as is, so the result and the drawable
        // share it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as plain colors, report -1; the floor of 1 gives a 1x1
        // bitmap instead of an invalid size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // The PNG is built in memory first, so the file is opened only once compression is done.
        // Write errors are only logged.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.writeTo(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

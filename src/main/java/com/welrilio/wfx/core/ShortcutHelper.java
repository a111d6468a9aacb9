package com.welrilio.wfx.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.welrilio.wfx.assistant.AppIconHelper;
import com.welrilio.wfx.assistant.StartupHelper;

/**
 * Home-screen shortcuts of cloned apps and their icons.
 */
public class ShortcutHelper {
    /** Ready once the application has started. */
    public static boolean isReady() {
        return StartupHelper.getApplication() != null;
    }

    /** Whether a pinned shortcut with this label exists. */
    public static boolean hasShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || name == null) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getShortLabel() != null && name.contentEquals(info.getShortLabel())) {
                return true;
            }
        }
        return false;
    }

    /** The icon a cloned app shows, as a bitmap. */
    public static Bitmap createIconBitmap(BitmapDrawable icon, String pkg, int uid) {
        return AppIconHelper.drawableToBitmap(icon);
    }
}

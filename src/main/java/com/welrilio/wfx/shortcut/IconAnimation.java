package com.welrilio.wfx.shortcut;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the icon animation a grid shows while an app is being installed or started, with the
 * animation frames kept by icon URL.
 */
public class IconAnimation {
    private static final Map<String, Bitmap> frames = new HashMap<>();
    private boolean running;

    public IconAnimation(Context context, ShortcutGridAdapter adapter) {
    }

    public static Bitmap getCachedBitmap(String url) {
        return frames.get(url);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void reset() {
        running = false;
    }
}

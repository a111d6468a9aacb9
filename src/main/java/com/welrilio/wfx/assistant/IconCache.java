package com.welrilio.wfx.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Icons fetched from the network, kept in memory by URL.
 */
public class IconCache {
    private static final IconCache INSTANCE = new IconCache();
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    /**
     * Shows the cached bitmap when useCache finds one, else loads the URL into the view.
     */
    public void loadImage(Context context, String url, ImageView view, boolean useCache, boolean round) {
        Bitmap cached = useCache ? getBitmap(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
        } else {
            com.excean.glide.c.a(context).a().a(url).a(view);
        }
    }
}

/*
 * Holds one process-wide bitmap LruCache. getInstance creates the manager, init must then build
 * the cache, and getCache returns null until init has run.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The in-memory image cache: an eighth of the VM's memory, sized by bytes. */
public class MemoryCacheManager {
    private static MemoryCacheManager instance;
    private LruCache<String, Bitmap> cache;

    /**
     * The context argument is not used; synchronization makes concurrent first calls share one
     * instance.
     */
    public static synchronized MemoryCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryCacheManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (cache == null) {
            // A 256 MB heap limit gives a 32 MB budget; min keeps the int cast from overflowing on
            // very large heaps.
            cache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counting bytes instead of entries makes the budget above a byte limit.
                    return value.getByteCount();
                }
            };
        }
    }

    public synchronized LruCache<String, Bitmap> getCache() {
        return cache;
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.galtenor.kxqp.util.ImageUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
     * Shows the cached bitmap when useCache finds one, else fetches the URL on a worker thread (placeholder
     * hosts go to the app's server),
     * keeps it and shows it; round gives it the grid's rounded corners.
     */
    public void loadImage(Context context, final String url, final ImageView view, boolean useCache, final boolean round) {
        Bitmap cached = useCache ? getBitmap(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final int radius = ImageUtil.dimToPx(context, "round_radius");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Response response = new OkHttpClient.Builder().addInterceptor(new DomainInterceptor()).build()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    Bitmap shown = round ? ImageUtil.drawableToRoundBitmap(bitmap, radius, radius) : bitmap;
                    main.post(() -> view.setImageBitmap(shown));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}

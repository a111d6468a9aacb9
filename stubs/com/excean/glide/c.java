/*
 * Stand-in for the maker's renamed image loader (Glide repackaged as com.excean.glide, not served
 * anywhere): c.a(context).a().a(url).a(imageView) fetches the URL with OkHttp on a worker thread
 * (placeholder hosts moved onto the app's server by DomainInterceptor), decodes it with BitmapFactory and shows
 * it in the view (or hands it to a listener g) on the main thread.
 */
package com.excean.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welrilio.wfx.assistant.DomainInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class c {
    private final Context context;
    private String url;
    private g<Bitmap> listener;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    /** Loads as a bitmap. */
    public c a() {
        return this;
    }

    public c a(String url) {
        this.url = url;
        return this;
    }

    /** Request options (com.welrilio.wfx.app.image.ImageOptions); the stand-in keeps its defaults. */
    public c a(Object options) {
        return this;
    }

    /** Listener told of the loaded bitmap (or the failure) when the load is submitted with b(). */
    public c a(g<Bitmap> listener) {
        this.listener = listener;
        return this;
    }

    /** Preloads the URL, if one was given, without a view; the listener hears the result on the main thread. */
    public void b() {
        final String target = url;
        final g<Bitmap> l = listener;
        if (target != null) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = load(target);
                if (l != null) {
                    main.post(() -> {
                        if (bitmap != null) {
                            l.a(bitmap);
                        } else {
                            l.a(new Exception("load failed: " + target));
                        }
                    });
                }
            }).start();
        }
    }

    public void a(final ImageView view) {
        final String target = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = load(target);
            if (bitmap != null) {
                main.post(() -> view.setImageBitmap(bitmap));
            }
        }).start();
    }

    static Bitmap load(String url) {
        try (Response response = new OkHttpClient.Builder().addInterceptor(new DomainInterceptor()).build().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}

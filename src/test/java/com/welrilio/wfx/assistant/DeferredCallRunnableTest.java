package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DeferredCallRunnableTest {
    @Test
    public void loadsAdImageIntoItsViewThenFromCache() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            new DeferredCallRunnable(new AdImageLoader(), new ImageItem(url, view), true).run();
            for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(view.getDrawable());
        } finally {
            server.stop(0);
        }
        ImageView again = new ImageView(RuntimeEnvironment.getApplication());
        new DeferredCallRunnable(new AdImageLoader(), new ImageItem(url, again), true).run();
        assertNotNull("served from the cache with the server gone", again.getDrawable());
        ImageView fresh = new ImageView(RuntimeEnvironment.getApplication());
        new DeferredCallRunnable(new AdImageLoader(), new ImageItem(url, fresh), false).run();
        assertNull(fresh.getDrawable());
    }
}

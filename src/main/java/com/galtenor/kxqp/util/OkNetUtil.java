/*
 * Posts a text body over HTTP through one shared OkHttp client, either asynchronously with post or
 * blocking with postSync. Both build the request with request(), which sends a null body as an
 * empty one. The async path reports a bad URL, a network failure, a non-2xx status or a successful
 * reply as one callback call through deliver, which hands it to the main thread through
 * ThreadUtil. postSync instead folds each of those failures into a null result.
 */
package com.galtenor.kxqp.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Plain HTTP POST of a text body (usually the request cipher's output); the reply body comes back as text. */
public class OkNetUtil {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final OkNetUtil INSTANCE = new OkNetUtil();
    /**
     * Both paths share these limits: 15 seconds to connect and 20 seconds between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public interface Callback {
        void onSuccess(String result);

        void onFailed(String error);
    }

    public static OkNetUtil getInstance() {
        return INSTANCE;
    }

    private static Request request(String url, String body) {
        // Request.Builder.url throws IllegalArgumentException on a malformed URL, and both post
        // and postSync catch it.
        return new Request.Builder().url(url).post(RequestBody.create(TEXT, body == null ? "" : body)).build();
    }

    /** Sends on OkHttp's threads; the callback runs on the main thread. */
    public void post(String url, String body, final Callback callback) {
        final Request request;
        try {
            request = request(url, body);
        } catch (IllegalArgumentException e) {
            // On the main thread this runs onFailed before post returns, because runOnUiThread
            // runs at once there.
            deliver(callback, false, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read in full before the status check so that finally can close
                    // the response; a failed status reports only the code, e.g. "http 404", and
                    // drops the body text.
                    String text = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        deliver(callback, true, text);
                    } else {
                        deliver(callback, false, "http " + response.code());
                    }
                } finally {
                    // Closing releases the connection back to the client's pool, whichever branch
                    // ran.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Callback callback, final boolean ok, final String text) {
        if (callback == null) {
            return;
        }
        ThreadUtil.runOnUiThread(() -> {
            if (ok) {
                callback.onSuccess(text);
            } else {
                callback.onFailed(text);
            }
        });
    }

    /** Blocking form (call it off the main thread); null when the request fails. */
    public static String postSync(String url, String body) {
        // Try-with-resources closes the response; a non-2xx status or a missing body gives null,
        // the same as an I/O failure, so the caller cannot tell them apart.
        try (Response response = INSTANCE.client.newCall(request(url, body)).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.d("OkNetUtil", "postSync failed: " + e.getMessage());
            return null;
        }
    }
}

/*
 * Sends each tracking URL as an asynchronous GET on one shared OkHttpClient and reports the result
 * on the Callback, which runs on OkHttp's callback thread.
 */
package com.android.app.content.util;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fires an ad tracking URL (a GET) and says whether the tracker took it. */
public class TrackReporter {
    private static final TrackReporter INSTANCE = new TrackReporter();
    private final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        void onSuccess(String track);

        void onFailed(String track);
    }

    public static TrackReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String track, Callback callback) {
        // Request.Builder.url throws for a URL OkHttp cannot parse, before anything is queued and
        // without a callback.
        client.newCall(new Request.Builder().url(track).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(track);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 2xx status counts as success; the response is closed before calling back,
                // and network errors also go to onFailed.
                boolean ok = response.isSuccessful();
                response.close();
                if (ok) {
                    callback.onSuccess(track);
                } else {
                    callback.onFailed(track);
                }
            }
        });
    }
}

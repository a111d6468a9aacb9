/*
 * Downloads a URL to a file on a new thread for each call. A synchronized set of the absolute
 * paths of running downloads stops a second call for the same file while one runs. Each callback
 * goes through the same post step: onStart, progress percentages, then onSuccess with the path or
 * onFailed with the exception's message.
 */
package com.android.downloadmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a file (an APK) in the background, one download per target file at a time. */
public class ApkDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<>());

    public interface Callback {
        void onStart();

        void onSuccess(String filePath);

        void onProgress(int progress);

        void onFailed(String message);
    }

    public static boolean isDownloading(String url, String dir, String fileName) {
        // Only the absolute target path is looked up, the same key download registers.
        return RUNNING.contains(new File(dir, fileName).getAbsolutePath());
    }

    /** Fetches url into file; with onMainThread the callback runs on the main thread, else on the download thread. */
    public static void download(Context context, String url, File file, Callback callback, boolean onMainThread) {
        String key = file.getAbsolutePath();
        // A duplicate call returns without any callback.
        if (!RUNNING.add(key)) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // Without onMainThread, onStart runs on the caller's thread and the rest on the download
        // thread.
        java.util.function.Consumer<Runnable> post = r -> {
            if (onMainThread) {
                main.post(r);
            } else {
                r.run();
            }
        };
        post.accept(callback::onStart);
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status or a missing body goes to the catch, e.g. as "HTTP 404".
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // contentLength is -1 when unknown, so no progress is sent then; with
                        // 200000 bytes total, 50000 written gives 25. A value is posted after
                        // every read, so the same percent can repeat.
                        if (total > 0) {
                            int progress = (int) (done * 100 / total);
                            post.accept(() -> callback.onProgress(progress));
                        }
                    }
                }
                // The key is removed before onSuccess, so the callback may start a new download of
                // the same file.
                RUNNING.remove(key);
                post.accept(() -> callback.onSuccess(key));
            } catch (Exception e) {
                RUNNING.remove(key);
                // String.valueOf turns a null message into the text "null".
                post.accept(() -> callback.onFailed(String.valueOf(e.getMessage())));
            }
        }, "apk-download").start();
    }
}

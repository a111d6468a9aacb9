package com.galtenor.kxqp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background pool and the main thread. */
public class ThreadUtil {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        main().postDelayed(runnable, delayMillis);
    }
}

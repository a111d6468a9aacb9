/*
 * Keeps one shared Toast for the app and moves every request onto the main thread through a
 * main-looper Handler. Each request removes any pending hideRunnable, cancels the current toast,
 * then reuses it with the new text or creates it. It then reposts hideRunnable 100 ms later, so
 * rapid calls collapse onto one toast instance.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局唯一Toast显示的地方
 */
public class ToastUtil {
    static Toast toast = null;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable hideRunnable = new ToastHideTask();

    public static int shortDelay = 2000;

    public static void showToast(Context context, String text, int type) {
        // Toasts are made on the main thread; callers on worker threads are handed over.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> showToast(context, text, type));
            return;
        }
        handler.removeCallbacks(hideRunnable);

        if (toast != null) {
            toast.cancel();
            toast.setText(text);
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        handler.postDelayed(hideRunnable, 100);
    }

    public static void show(Context context, String text) {
        showToast(context, text, 0);
    }

    public static void show(Context context, int textResId) {
        showToast(context, textResId, 0);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, 0);
    }

    public static void showToast(Context context, int textResId) {
        showToast(context, textResId, 0);
    }

    /**
     * 根据字符资源来显示Toast
     */
    public static void showToast(Context context, int textResId, int type) {
        // Resource ids of 0 or below are ignored and nothing is shown. Otherwise the string is
        // resolved and passed to the text overload.
        if (textResId > 0) {
            showToast(context, context.getResources().getString(textResId), type);
        }
    }
}

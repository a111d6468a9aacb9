package com.galtenor.kxqp.util;

import android.util.Log;

/** App log lines, under the caller's tag. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

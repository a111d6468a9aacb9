package com.welrilio.wfx.app;

import android.app.Application;

import java.io.FileInputStream;

/**
 * The current process.
 */
public class ProcessHelper {
    public static String getProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end);
        } catch (Exception e) {
            return null;
        }
    }
}

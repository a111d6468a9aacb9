/*
 * Finds the current process name from Application.getProcessName on Android P and later, or else
 * from /proc/self/cmdline. It falls back to the package name, then to an empty string, so it never
 * returns null. isMainProcess compares the result with the package name.
 */
package com.welrilio.wfx.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.welrilio.wfx.assistant.StartupHelper;

import java.io.FileInputStream;

/**
 * The current process: the main one carries the package name, others add ":name".
 */
public class ProcessHelper {
    public static String getProcessName() {
        String name = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                // Only the first 256 bytes are read, and the name ends at the first NUL byte or at
                // the end of the bytes read. A read of -1 gives an empty name, which the fallback
                // below replaces.
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int end = 0;
                while (end < n && buf[end] != 0) {
                    end++;
                }
                name = new String(buf, 0, end);
            } catch (Exception e) {
                name = null;
            }
        }
        if (TextUtils.isEmpty(name) && StartupHelper.getApplication() != null) {
            name = StartupHelper.getApplication().getPackageName();
        }
        return name == null ? "" : name;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName());
    }
}

/*
 * Does its work at most once per process. The synchronized init sets the flag first, then for a
 * name such as "pkg:remote" gives WebView the suffix "remote", so that process keeps its WebView
 * data apart.
 */
package com.welrilio.wfx.app;

import android.app.Application;
import android.webkit.WebView;

import com.galtenor.kxqp.util.LogUtil;

/** Per-process set-up: a process other than the main one gets its own WebView data directory. */
public class ProcessInitializer {
    private static final ProcessInitializer INSTANCE = new ProcessInitializer();
    private boolean done;

    public static ProcessInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (done) {
            return;
        }
        done = true;
        String name = ProcessHelper.getProcessName();
        int colon = name.indexOf(':');
        if (colon >= 0) {
            // WebView requires this to be set before any WebView is used in the process.
            WebView.setDataDirectorySuffix(name.substring(colon + 1));
        }
        LogUtil.d("ProcessInitializer", "process " + name);
    }
}

package com.welrilio.wfx.assistant;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.galtenor.kxqp.util.LogUtil;
import com.example.bytedancebi.BiReporter;

/** Times the main process's start: attach (init), onCreate (start), end of onCreate (stop). */
public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();
    private long attachAt;
    private long createAt;
    private boolean report;
    private long startupMs = -1;

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean privacyAgreed) {
        attachAt = SystemClock.elapsedRealtime();
        report = privacyAgreed;
    }

    public void start(Context context) {
        createAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        long now = SystemClock.elapsedRealtime();
        startupMs = now - attachAt;
        LogUtil.d("MonitorManager", "start-up " + startupMs + " ms, onCreate " + (now - createAt) + " ms");
        if (report) {
            BiReporter.setUserProperty("da_startup_ms", (int) startupMs);
        }
    }

    /** Milliseconds from attach to the end of onCreate; -1 before the first stop. */
    public long getStartupMs() {
        return startupMs;
    }
}

/*
 * Copies the APK into a package installer session, commits it with a pending broadcast, and lets
 * one shared receiver handle the installer's status replies. install returns true once the commit
 * is handed over; the real outcome arrives later at the receiver, which only logs it apart from
 * opening the confirmation screen.
 */
package com.welrilio.wfx.assistant;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a cloned app's APK (GaltenorAppInfo.getPath()) on the phone itself through the system
 * package installer. Blocking: run it off the UI thread.
 */
public class InstallTask {
    private static final String ACTION_STATUS = ".action.install.status";

    public boolean install(Context context, GaltenorAppInfo info) {
        String path = info.getPath();
        File apk = path == null ? null : new File(path);
        if (apk == null || !apk.isFile()) {
            Log.w("InstallTask", "install: no apk for " + info.getAppPackageName() + " at " + path);
            return false;
        }
        // Uses the application context so the receiver and pending intent are not tied to the
        // caller's lifetime.
        Context app = context.getApplicationContext();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        try {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(info.getAppPackageName());
            int sessionId = installer.createSession(params);
            PackageInstaller.Session session = installer.openSession(sessionId);
            // Writes the whole file as "base.apk" with its exact length, and fsync flushes it into
            // the session before commit.
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            }
            String action = app.getPackageName() + ACTION_STATUS;
            // Registered before commit so the first status broadcast already has a listener.
            registerStatusReceiver(app, action);
            Intent status = new Intent(action).setPackage(app.getPackageName());
            // Mutable on Android 12 and later because the installer adds the status extras to this
            // intent; the session id as request code keeps each session's pending intent separate.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(app, sessionId, status, flags).getIntentSender());
            session.close();
            return true;
        } catch (Exception e) {
            Log.e("InstallTask", "install: " + e);
            return false;
        }
    }

    private static BroadcastReceiver statusReceiver;

    /**
     * The installer answers through this receiver; it opens the system's confirmation screen when
     * the user has to agree.
     */
    private static synchronized void registerStatusReceiver(Context app, String action) {
        // Only the first install registers the receiver; later ones reuse it, and synchronized
        // keeps two threads from registering twice.
        if (statusReceiver != null) {
            return;
        }
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A status missing from the intent counts as failure.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                Log.d("InstallTask", "status " + status + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
                    // The new-task flag is needed because the receiver was registered on the
                    // application context, not an activity.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(statusReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(statusReceiver, new IntentFilter(action));
        }
    }
}

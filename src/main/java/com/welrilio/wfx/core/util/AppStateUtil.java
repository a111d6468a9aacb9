/*
 * Keeps app and user state in two places. A private SharedPreferences file holds the new-user
 * time, launch count, last active time and BI user id. The session id and the started-activity
 * count live in static fields that start over with each process. Version and channel values are
 * read from PackageManager on every call, with defaults instead of exceptions. isAppForeground
 * reflects activities only after FOREGROUND_TRACKER is registered.
 */
package com.welrilio.wfx.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.welrilio.wfx.assistant.StartupHelper;

import java.util.UUID;

/**
 * App and user state: versions, channel ids (manifest meta-data {@code CHANNEL_ID}, {@code SUB_CHANNEL_ID},
 * {@code CHANNEL_NAME}), the BI user and session ids, launch count and whether an activity is in the foreground.
 */
public class AppStateUtil {
    /**
     * Package-private, so other classes in this package can open the same preferences file.
     */
    static final String SP_FILE = "app_state";
    private static String sessionId;
    /**
     * Raised on each start and lowered on each stop by FOREGROUND_TRACKER; lifecycle callbacks
     * arrive on the main thread, so no lock is used.
     */
    private static int startedActivities;

    /** Counts started activities; registered by the Application. */
    public static final Application.ActivityLifecycleCallbacks FOREGROUND_TRACKER = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle b) {}
        public void onActivityStarted(Activity a) { startedActivities++; }
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) { startedActivities--; }
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    };

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure a blank PackageInfo is returned, so versionName is null and the
            // version code 0 instead of an exception.
            return new PackageInfo();
        }
    }

    private static Bundle meta(Context context) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none; Bundle.EMPTY lets the getters
            // below fall back to their defaults.
            return b != null ? b : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /** A user is new until the install time is stored (GameUtilBuild.initNewUserTime). */
    public static boolean isNewUser() {
        // Before the Application is known there is nothing to check, so the user counts as new.
        Application app = StartupHelper.getApplication();
        return app == null || !sp(app).contains("new_user_time");
    }

    /** The stored install time (ms), 0 before it is marked. */
    public static long getNewUserTime(Context context) {
        return sp(context).getLong("new_user_time", 0L);
    }

    /** Marks the install time once. */
    public static void markNewUserTime(Context context) {
        // The contains check keeps the first stored time; later calls change nothing.
        if (!sp(context).contains("new_user_time")) {
            sp(context).edit().putLong("new_user_time", System.currentTimeMillis()).apply();
        }
    }

    /** Counts this launch and opens a new BI session. */
    public static void initAppState(Context context) {
        // Read then write: the first call reads 0 and stores 1, the second reads 1 and stores 2.
        sp(context).edit().putInt("first_enter_count", getFirstEnterCount(context) + 1).apply();
        // Replaces any earlier id, so each call starts a new session even within one process.
        sessionId = UUID.randomUUID().toString();
    }

    public static void updateAppState(Context context) {
        sp(context).edit().putLong("last_active_time", System.currentTimeMillis()).apply();
    }

    public static int getFirstEnterCount(Context context) {
        return sp(context).getInt("first_enter_count", 0);
    }

    public static boolean isAppForeground(Context context) {
        return startedActivities > 0;
    }

    public static synchronized String getUserId(Context context) {
        // synchronized keeps two threads from each generating and storing a different id; once
        // stored, the same id is returned across launches.
        String id = sp(context).getString("bi_user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp(context).edit().putString("bi_user_id", id).apply();
        }
        return id;
    }

    public static synchronized String getSessionId(Context context) {
        // Created lazily when getSessionId runs before initAppState; a later initAppState replaces
        // it.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public static String getDeviceId(Context context) {
        return NetworkUtil.getAndroidId(context);
    }

    public static int getVersionCode(Context context) {
        // The long version code is narrowed to int, dropping its upper 32 bits.
        return (int) packageInfo(context).getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        String name = packageInfo(context).versionName;
        return name == null ? "" : name;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * getMainVersion and getCompVersion both return the app's own version code, and getAppVersion
     * the version name.
     */
    public static int getMainVersion(Context context) {
        return getVersionCode(context);
    }

    public static int getCompVersion(Context context) {
        return getVersionCode(context);
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static int getChannelId(Context context) {
        // Channel ids default to 0 when the meta-data key is missing or not an int.
        return meta(context).getInt("CHANNEL_ID", 0);
    }

    public static int getSubChannelId(Context context) {
        return meta(context).getInt("SUB_CHANNEL_ID", 0);
    }

    public static int getMainChannel(Context context) {
        return getChannelId(context);
    }

    public static String getChannelName(Context context) {
        // A missing CHANNEL_NAME gives an empty string rather than null.
        String name = meta(context).getString("CHANNEL_NAME");
        return name == null ? "" : name;
    }
}

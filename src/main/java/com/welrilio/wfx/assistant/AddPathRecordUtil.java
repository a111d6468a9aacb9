/*
 * Records a numeric path value for each multiId and package name pair. The value is kept in an
 * in-memory map and in the "statistic" preferences store, where 100 means no value was recorded.
 * One instance holds the application context for these reads and writes, while static members hold
 * a separately set package name and the default path. getIntKey combines the stored path with two
 * boolean preference flags into a single integer code.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录添加路径
 */
public class AddPathRecordUtil {
    /**
     * Created lazily by getInstance; it keeps the application context of whichever context the
     * first caller passed.
     */
    private static AddPathRecordUtil instance;
    private static String addPkg;
    private final Context appContext;
    /**
     * Keyed by buildKey output; values written by setPath land here so later getPath calls can
     * skip the preference read.
     */
    private Map<String, Integer> pathCache = new HashMap<>();
    /**
     * Returned by getDefaultPath and used in place of a stored 100; setPathDefault sets it back to
     * 100 after each use.
     */
    private static int defaultPath = 100;

    private AddPathRecordUtil(Context context) {
        // Keeping the application context instead of the passed one means an Activity given here
        // is not held by the singleton.
        this.appContext = context.getApplicationContext();
    }

    public static AddPathRecordUtil getInstance(Context context) {
        // Double-checked creation: only the first call builds the instance, so contexts passed on
        // later calls are ignored.
        if (instance == null) {
            synchronized (AddPathRecordUtil.class) {
                if (instance == null) {
                    instance = new AddPathRecordUtil(context);
                }
            }
        }
        return instance;
    }

    public void setPathDefault(int multiId, String packageName) {
        int path = getDefaultPath();
        setPath(multiId, packageName, path);
        defaultPath = 100;
    }

    public void setPath(int multiId, String packageName, int path) {
        LogUtil.d("AddPathRecordUtil", "setPath: " + multiId + ", " + packageName + ", " + path);
        String key = buildKey(multiId, packageName);
        pathCache.put(key, path);
        // The preference write is skipped when the stored value already matches; see savePathToSp.
        savePathToSp(key, path);
    }

    public int getPath(int multiId, String packageName) {
        String key = buildKey(multiId, packageName);
        Integer cached = pathCache.get(key);
        int path;
        // On a cache miss the value comes from preferences, which give 100 when nothing was ever
        // saved for the key.
        if (cached == null) {
            path = loadPathFromSp(key);
            pathCache.put(key, cached);
        } else {
            path = cached;
        }
        // 100 marks a pair with no recorded path and is replaced by the current default.
        if (path == 100) {
            path = getDefaultPath();
        }
        Log.d("AddPathRecordUtil", "getPath: " + multiId + ", " + packageName + ", " + key + ", " + path);
        return path;
    }

    public void savePathToSp(String key, int path) {
        int oldPath = loadPathFromSp(key);
        Log.d("AddPathRecordUtil", "savePathToSp: " + key + ", " + path + ", " + oldPath);
        // Writes only on change; since loadPathFromSp reads 100 for a missing entry, saving 100
        // for a new key writes nothing, and later reads still give 100.
        if (path != oldPath) {
            SpHelper.putInt(appContext, "statistic", "add_path_" + key, path);
        }
    }

    public int loadPathFromSp(String key) {
        return SpHelper.getInt(appContext, "statistic", "add_path_" + key, 100);
    }

    public String buildKey(int multiId, String packageName) {
        // Example: multiId 2 and package "com.example.app" give "2_com.example.app", stored in
        // preferences as "add_path_2_com.example.app".
        return multiId + "_" + packageName;
    }

    public static String getAddPkg() {
        LogUtil.d("AddPathRecordUtil", "getAddPkg: " + addPkg);
        return addPkg;
    }

    /**
     * Static and independent of the instance; the last value set wins, and getAddPkg returns null
     * until this is called.
     */
    public static void setAddPkg(String addPkg) {
        LogUtil.d("AddPathRecordUtil", "setAddPkg: " + addPkg);
        AddPathRecordUtil.addPkg = addPkg;
    }

    public static int getDefaultPath() {
        return defaultPath;
    }

    // add_path_only_icon_0_com.tencent.mm
    public static int getIntKey(Context context, String packageName, int multiId) {
        Boolean isOnlyIcon = SpHelper.getBoolean(context, "statistic", "add_path_only_icon_" + multiId + "_" + packageName, false);
        int path = AddPathRecordUtil.getInstance(context).getPath(multiId, packageName);
        Boolean localFlag = SpHelper.getBoolean(context, "app_info", "download_local_" + packageName + "_" + multiId, false);

        // The path is scaled by 100 when the download_local flag is set, else by 10, plus 1 for
        // only-icon. Example: path 100, local false, only-icon true gives 100*10+1 = 1001; local
        // true, only-icon false gives 10000.
        int i = path * (localFlag ? 100 : 10) + (isOnlyIcon ? 1 : 0);
        Log.d("AddPathRecordUtil", "getIntkey3: " + i + ", " + packageName + ", " + multiId + ", " + "localValue = " + localFlag);
        return i;
    }
}

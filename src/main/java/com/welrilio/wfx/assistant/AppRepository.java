/*
 * Keeps per-uid lists of app entries read from config files under a 32-bit and a 64-bit storage
 * root, and serves filtered results from them. Loading fills every cache under the write lock,
 * while queries hold the read lock, take a Parcel-based copy of one uid's list and narrow it
 * through the chained steps of the inner query class. Installed apps can also be exported on a
 * background thread to an XML cache file, with each icon saved as a PNG. The static exporting
 * flag, guarded by the class monitor, lets only one export run at a time.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.ThreadUtil;
import com.welrilio.wfx.app.ProcessHelper;
import com.welrilio.wfx.core.AppRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

//please ensure singleton
public class AppRepository {
    /**
     * Set under the class monitor in refreshCache and cleared either on its early return or at the
     * end of writeCacheFile. While it is true, further refreshCache calls return at once. It is
     * volatile so that the clear made on the background thread is seen by later callers.
     */
    public static volatile boolean exporting = false;
    private Context context; //application context
    /**
     * Filled for every uid from 0 to the max uid, each entry holding what readAppList returned for
     * that uid's config file under the 32-bit root.
     */
    private Map<Integer, ArrayList<GaltenorAppInfo>> appsByUid;//uid -> apps
    private Map<Integer, ArrayList<GaltenorAppInfo>> appsByUid64;
    /**
     * Read from the uid 0 config with type argument 1. It is returned as is for type 1 queries and
     * appended to the results of getAppRecords.
     */
    private ArrayList<GaltenorAppInfo> mainApps;
    private ArrayList<GaltenorAppInfo> mainApps64;
    /**
     * Read only by applyCounts, which copies a nonzero value onto each entry whose package and uid
     * form the key, e.g. "com.example_2".
     */
    private Map<String, Integer> gameCounts = new HashMap<>();//game counts,key:pkgName_uid

    /**
     * Queries take the read lock and loading takes the write lock. Because the lock is reentrant,
     * invalidate can hold the write lock and still call loadFromDisk, which locks it again.
     */
    private final ReadWriteLock rwLock;
    private final Lock readLock;
    private final Lock writeLock;

    private static volatile AppRepository instance;

    private AppRepository(Context appContext) {
        rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
        this.context = appContext;
        loadFromDisk();
    }

    /**
     * Uses double-checked locking on the volatile field, so only the first call's context is kept
     * and later context arguments are ignored. If the application context is null, the passed
     * context is stored instead.
     */
    public static AppRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRepository.class) {
                if (instance == null) {
                    Context appCtx = context.getApplicationContext();
                    if(appCtx == null) {
                        appCtx = context;
                    }
                    instance = new AppRepository(appCtx);
                }
            }
        }
        return instance;
    }

    /**
     * Runs from the constructor and from invalidate. All four loads happen under one write lock,
     * so a reader never sees some caches rebuilt while others are still old or null.
     */
    private void loadFromDisk() {
        Log.d("AppRepository", String.format("AppRepository/loadFromDisk:thread(%s) mContext(%s) process(%s)",
                Thread.currentThread().getName(),
                context,
                ProcessHelper.getProcessName()));
        writeLock.lock();
        try {
            loadAppsByUid();
            loadAppsByUid64();
            loadMainApps();
            loadMainApps64();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The uid bound is inclusive: a max uid of 2 gives three entries, reading app_list.config,
     * app_list1.config and app_list2.config. apps.size() is called on each result, so readAppList
     * must return a non-null list.
     */
    private void loadAppsByUid() {
        appsByUid = new HashMap<>();
        int maxUid = UidHelper.getMaxUid(context);
        for (int i = 0; i <= maxUid; i++) {
            String path = configPath(i, false);
            ArrayList<GaltenorAppInfo> apps = InitialData.getInstance(context).readAppList(path, -1, i, null, false, true);
            Log.d("AppRepository", String.format("AppRepository/load:thread(%s) size(%s) uid(%s)", Thread.currentThread().getName(), apps.size(), i));
            appsByUid.put(i, apps);
        }
    }

    /**
     * Uid 0 and any negative uid map to "app_list.config", while uid 3 maps to "app_list3.config".
     * The storage is initialised on every call before the root for the chosen ABI is read.
     */
    private String configPath(int uid, boolean b64) {
        String fileName;
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(context);
        if (uid > 0) {
            fileName = "app_list" + uid;
        } else {
            fileName = "app_list";
        }
        fileName += ".config";
        return storage.getRootPath(b64) + "game_res/3rd/config/" + fileName;
    }

    private void loadAppsByUid64() {
        appsByUid64 = new HashMap<>();
        int maxUid = UidHelper.getMaxUid(context);
        for (int i = 0; i <= maxUid; i++) {
            String path = configPath(i, true);
            ArrayList<GaltenorAppInfo> apps = InitialData.getInstance(context).readAppList(path, -1, i, null, true, true);
            Log.d("AppRepository", String.format("AppRepository/load64:thread(%s) size(%s) uid(%s)", Thread.currentThread().getName(), apps.size(), i));
            appsByUid64.put(i, apps);
        }
    }

    /**
     * Reads the same uid 0 file as loadAppsByUid, but with 1 as the type argument instead of -1.
     */
    private void loadMainApps() {
        String path = configPath(0, false);
        mainApps = InitialData.getInstance(context).readAppList(path, 1, 0, null, false, true);
    }

    private void loadMainApps64() {
        String path = configPath(0, true);
        mainApps64 = InitialData.getInstance(context).readAppList(path, 1, 0, null, true, true);
    }

    /**
     * 根据游戏类型获取游戏列表
     *
     * @param type 游戏类型
     * @param uid  uid
     * @return 需要显示的游戏列表
     */
    public ArrayList<GaltenorAppInfo> getApps(int type, int uid, String pkgName, boolean isAbi64) {
        // The read lock is held through copying and filtering, so an invalidate waits until the
        // query ends. Steps run in this order: copy the uid's list, match the package if one is
        // given, filter by type, then apply counts.
        readLock.lock();
        try {
            return isAbi64 ? new AppQuery(copyAppsByUid64(uid))
                    .filterByPackage(pkgName)
                    .filterByType(type, isAbi64)
                    .applyCounts()
                    .getResult() :
                    new AppQuery(copyAppsByUid(uid))
                            .filterByPackage(pkgName)
                            .filterByType(type, isAbi64)
                            .applyCounts()
                            .getResult();
        } finally {
            readLock.unlock();
        }
    }

    private ArrayList<AppRecord> toRecords(ArrayList<GaltenorAppInfo> infos) {
        ArrayList<AppRecord> records = new ArrayList<>();
        for (GaltenorAppInfo info : infos) {
            records.add(toRecord(info));
        }
        return records;
    }

    /**
     * The game type is parsed with Integer.valueOf and the flag with Integer.parseInt. A
     * non-numeric value throws NumberFormatException, which leaves getAppRecords without a result.
     */
    private AppRecord toRecord(GaltenorAppInfo info) {
        AppRecord record = new AppRecord(info.getGameId(), null, null,
                info.getAppName(),
                info.getAppPackageName(),
                Integer.valueOf(info.getGameType()),
                Integer.valueOf(info.getFlag()),
                info.getCid(), 0);
        record.downloadStatus = info.getDownloadStatus();
        record.iconPath = info.getIconPath();
        record.flag = Integer.parseInt(info.getFlag());
        record.adt = info.getAdt();
        record.getime = info.getGetime();
        record.uid = info.getUid();
        record.path = info.getPath();
        record.belongFfhPkg = info.getBelongFfhPkg();
        return record;
    }

    /**
     * Takes every type (-1) for the uid and then appends the main list, so main entries always
     * come after the uid's entries. needFilter passes the converted records through
     * filterVisibleRecords.
     */
    public List<AppRecord> getAppRecords(boolean needFilter, int uid, boolean x64) {
        readLock.lock();
        try {
            if (x64) {
                ArrayList<GaltenorAppInfo> apps = new AppQuery(copyAppsByUid64(uid))
                        .filterByPackage(null)
                        .filterByType(-1, x64)
                        .applyCounts()
                        .getResult();
                if (mainApps64 != null) {
                    apps.addAll(mainApps64);
                }
                List<AppRecord> r = toRecords(apps);
                if (needFilter) {
                    return filterVisibleRecords(r);
                }
                return r;
            } else {
                ArrayList<GaltenorAppInfo> apps = new AppQuery(copyAppsByUid(uid))
                        .filterByPackage(null)
                        .filterByType(-1, x64)
                        .applyCounts()
                        .getResult();
                if (mainApps != null) {
                    apps.addAll(mainApps);
                }
                List<AppRecord> r = toRecords(apps);
                if (needFilter) {
                    return filterVisibleRecords(r);
                }
                return r;
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * A record is kept if its type is 5 with appType 2 or 4, or if its kind is nonzero, its path
     * is non-empty and its gameId is at least 100000. For example, kind 1, path "/a" and gameId
     * "100000" is kept, but gameId "99999" is dropped. parseInt only runs after the kind and path
     * checks pass, and a non-numeric gameId then throws.
     */
    private List<AppRecord> filterVisibleRecords(List<AppRecord> records) {
        List<AppRecord> filter = new ArrayList<>();
        for (AppRecord a : records) {
            int gameType = a.getType();
            int appType = a.appType;
            int kind = a.kind;
            String path = a.path;
            String gameId = a.gameId;
            if ((gameType == 5 && (appType == 2 || appType == 4)) ||
                    (kind != 0 && path != null && path.length() > 0 && Integer.parseInt(gameId) >= 100000)) {
                filter.add(a);
            }
        }
        return filter;
    }

    /**
     * Matching is exact and case-sensitive. The package name is never null here, because AppQuery
     * skips this step for an empty name.
     */
    private ArrayList<GaltenorAppInfo> filterByPackage(String packageName, List<GaltenorAppInfo> apps) {
        ArrayList<GaltenorAppInfo> filter = new ArrayList<>();
        for (GaltenorAppInfo info : apps) {
            if (packageName.equals(info.getAppPackageName())) {
                filter.add(info);
            }
        }
        return filter;
    }

    //type:请求类型, apps:所有游戏
    private ArrayList<GaltenorAppInfo> filterByType(int type, boolean x64, List<GaltenorAppInfo> apps) {
        ArrayList<GaltenorAppInfo> filtered = new ArrayList<>();
        if (type == -1) {
            return new ArrayList<>(apps);
        }

        if (type == 1) {
            return x64 ? mainApps64 : mainApps;
        }

        for (GaltenorAppInfo info : apps) {
            if (String.valueOf(type).equals(info.getGameType())) {//按照类型筛选 game type 为 游戏类型的返回
                filtered.add(info);
            }
        }
        return filtered;
    }


    /**
     * A null map or a uid with no entry gives an empty list. If the copy throws, the error is
     * logged and an empty list is returned rather than a partial one.
     */
    private ArrayList<GaltenorAppInfo> copyAppsByUid(int uid) {
        ArrayList<GaltenorAppInfo> result = new ArrayList<>();
        ArrayList<GaltenorAppInfo> resourceApps = appsByUid != null ? appsByUid.get(uid) : null;
        if (resourceApps == null) {
            return result;
        }
        try {
            return deepCopy(resourceApps);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AppRepository", "AppRepository/getApps:" + e.toString());
        }
        return result;
    }

    private ArrayList<GaltenorAppInfo> copyAppsByUid64(int uid) {
        ArrayList<GaltenorAppInfo> result = new ArrayList<>();
        ArrayList<GaltenorAppInfo> resourceApps = appsByUid64 != null ? appsByUid64.get(uid) : null;
        if (resourceApps == null) {
            return result;
        }
        try {
            return deepCopy(resourceApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // copies each item by writing it to a Parcel and reading it back
    private <T extends Parcelable> ArrayList<T> deepCopy(final ArrayList<T> tl) throws Exception {
        ArrayList<T> result = new ArrayList<>();
        for (T t : tl) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(t, 0);
            parcel.setDataPosition(0);
            T o = parcel.readParcelable(t.getClass().getClassLoader());
            result.add(o);
            parcel.recycle();
        }
        return result;
    }

    /**
     * Drops all cached lists and reloads them from disk.
     */
    public void invalidate() {
        Log.d("AppRepository", String.format("AppRepository/dirty:thread(%s) process(%s)",
                Thread.currentThread().getName(),
                ProcessHelper.getProcessName()));
        // The caches are set to null and reloaded while the write lock is held, so readers block
        // until the reload is complete and never see the null state.
        writeLock.lock();
        try {
            appsByUid = null;
            appsByUid64 = null;
            mainApps = null;
            mainApps64 = null;
            loadFromDisk();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * With visibleOnly false, an existing cache file is left in place and nothing is rebuilt.
     */
    public static void refreshCacheLazily(Context context) {
        refreshCache(context, false);
    }

    /**
     * Uses the class monitor, the same one getInstance locks. If a cache file exists and
     * visibleOnly is true, the file is deleted and rebuilt, otherwise the call returns. The build
     * runs on a background thread, which clears exporting when it finishes.
     */
    public static void refreshCache(Context context, boolean visibleOnly) {
        synchronized (AppRepository.class) {
            if (exporting) {
                return;
            }
            exporting = true;
            ConfigStorage storage = ConfigStorage.getInstance();
            storage.init(context);
            String path = storage.getCacheRoot() + "game_res/3rd/config/cache_list.config";
            File file = new File(path);
            if (file.exists()) {
                if (!visibleOnly) {
                    exporting = false;
                    return;
                }
                file.delete();
            }
            Context appCtx = context.getApplicationContext();
            ThreadUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    writeCacheFile(appCtx, file, visibleOnly, path);
                }
            });
        }
    }

    /**
     * The "app_list" preference is split on ";" into a set, skipping empty pieces, so "a;;b" gives
     * {a, b}. When the set is non-empty, only packages in it are exported. When it is empty, only
     * non-system apps are exported.
     */
    private static void writeCacheFile(Context context, File file, boolean visibleOnly, String path) {
        SharedPreferences preferences = context.getSharedPreferences("appsConfig", Context.MODE_PRIVATE);
        String uninstalledApps = preferences.getString("app_list", null);
        Map<String, Boolean> map = new HashMap<>();
        String[] uninstalledAppPackages;
        if (uninstalledApps != null) {
            uninstalledAppPackages = uninstalledApps.split(";");
            if (uninstalledAppPackages != null) {
                for (int j = 0; j < uninstalledAppPackages.length; j++) {
                    if (uninstalledAppPackages[j].length() > 0) {
                        map.put(uninstalledAppPackages[j], true);
                    }
                }
            }
        }
        file.getParentFile().mkdirs();
        boolean hasApp = false;
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedPackages = null;
        try {
            // If listing throws, the list stays null, no entries are built and no file is written,
            // but exporting is still cleared at the end.
            installedPackages = InstalledAppsUtil.getInstalledApps(context, visibleOnly);
        } catch (Exception e) {

        }

        int installedAppCount = (installedPackages != null) ? installedPackages.size() : 0;
        StringBuilder fileContent = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">");

        PackageInfo pkgInfo;
        String appPackage;
        String appVer;
        int appCode;
        String appName;
        Drawable drawable;
        for (int i = 0; i < installedAppCount; i++) {
            try {
                ApplicationInfo applicationInfo = null;
                if (installedPackages != null && installedPackages.size() > 0) {
                    applicationInfo = installedPackages.get(i);
                }

                // This check applies the package set, or the system-flag rule when the set is
                // empty.
                if ((map.size() > 0 && !map.containsKey(applicationInfo.packageName))
                        || (map.size() == 0 && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                    continue;
                }
                pkgInfo = InstalledAppsUtil.getPackageInfo(applicationInfo.packageName);
                if (pkgInfo == null) {
                    continue;
                }
                appPackage = pkgInfo.packageName;
                appVer = pkgInfo.versionName;
                appCode = pkgInfo.versionCode;
                appName = AppIconHelper.getAppName(applicationInfo, packageManager);
                drawable = AppIconHelper.getAppIcon(applicationInfo, packageManager);
                //save icon as png file
                ConfigStorage config = ConfigStorage.getInstance();
                config.init(context);
                // Each icon is stored as "<package>.png" under the icon root. Apps with no bitmap
                // or no name are skipped before anything is saved, so every listed entry has an
                // icon file.
                String iconPath = config.getIconRoot() + "game_res/3rd/icon/" + appPackage + ".png";
                Bitmap bm = AppIconHelper.drawableToBitmap(drawable);
                if (bm == null) continue;
                if (appName == null) {
                    continue;
                }
                AppIconHelper.saveBitmap(bm, iconPath);
                //append entry
                fileContent.append("<glist glib=\"");
                fileContent.append(appPackage);
                fileContent.append("\" ");
                fileContent.append("gver=\"" + appCode + "\" ");
                fileContent.append("gvname=\"" + appVer + "\" ");
                // "&" becomes "&amp;" unless the name already contains "&amp;": "A & B" gives "A
                // &amp; B". Quotes and angle brackets are always escaped.
                fileContent.append("gname=\"" + (appName.contains("&amp;") ? appName : appName.replaceAll("&", "&amp;"))
                        .replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\" ");
                fileContent.append("ppath=\"" + iconPath + "\" ");
                fileContent.append("flag=\"" + applicationInfo.flags + "\" ");
                fileContent.append("/>");
                hasApp = true;
            } catch (Exception e) {

            }
        }
        fileContent.append("</listpack>");

        // The file is written only when at least one entry was added. In the visibleOnly case the
        // old file was already deleted, so no cache file remains.
        if (hasApp) {
            // The content goes to a ".tmp" sibling that is then renamed over the final path, so
            // the final path is only replaced once writing is complete.
            File cacheFile = new File(path + ".tmp");
            try {
                if (!cacheFile.exists()) {
                    cacheFile.getParentFile().mkdirs();
                } else {
                    cacheFile.delete();
                }
                cacheFile.createNewFile();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                        new FileOutputStream(cacheFile), "UTF-8"
                );
                BufferedWriter writer = new BufferedWriter(outputStreamWriter);
                try {
                    // Writes in chunks of 4096 characters. For 10000 characters, two chunks of
                    // 4096 are written, then the remaining 1808 go through the else branch, which
                    // sets len to 0 and ends the loop.
                    final int stepLen = 1024 * 4;
                    int cur = 0;
                    int total = fileContent.length();
                    int len = total;
                    while (cur < total && len > 0) {
                        if (len > stepLen) {
                            writer.write(fileContent.substring(cur, cur += stepLen));
                            len -= stepLen;
                        } else {
                            writer.write(fileContent.substring(cur));
                            cur += 0;
                            len = 0;
                        }
                    }
                } finally {
                    writer.close();
                }
                File newOne = new File(path + ".tmp");
                newOne.renameTo(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached whether or not the write succeeded, since failures in both the per-entry loop
        // and the file write are caught above.
        exporting = false;
    }

    /**
     * Each step replaces the held list and returns this, so a query reads as one chain ending in
     * getResult. Callers match the package before filtering by type.
     */
    class AppQuery {
        private ArrayList<GaltenorAppInfo> apps;

        public AppQuery(ArrayList<GaltenorAppInfo> apps) {
            this.apps = apps;
        }

        public AppQuery filterByType(int requestType, boolean x64) {
            apps = AppRepository.this.filterByType(requestType, x64, apps);
            return this;
        }

        public AppQuery filterByPackage(String packageName) {
            if (TextUtils.isEmpty(packageName)) {
                return this;
            }
            apps = AppRepository.this.filterByPackage(packageName, apps);
            return this;
        }

        /**
         * Sets count on the listed objects themselves, and a missing or zero count leaves the
         * existing value unchanged.
         */
        public AppQuery applyCounts() {
            if (gameCounts != null && gameCounts.size() != 0) {
                for (GaltenorAppInfo info : apps) {
                    Integer count = gameCounts.get(info.getAppPackageName() + "_" + info.getUid());
                    if (count != null && count != 0) {
                        info.count = count;
                    }
                }
            }
            return this;
        }

        public ArrayList<GaltenorAppInfo> getResult() {
            return this.apps;
        }
    }
}

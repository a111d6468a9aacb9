/*
 * Stand-in for the clone engine (the host that installs apps into clone spaces inside this app and
 * runs them there), which is not rebuilt here. It keeps each space's installed apps in the engine's
 * config files (app_list.config for space 0, app_list<uid>.config for the others, read by
 * InitialData), answers user ids and intent queries from them, and "runs" an app by starting the
 * phone's own launch intent for its package. It also keeps the engine's link to the companion
 * assistant: the companion (its ConnectProvider stand-in) attaches when its process starts, and
 * getAssistantInfo then reports both sides of the link.
 */
package com.welrilio.wfx.app.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.InitialData;
import com.welrilio.wfx.assistant.AbiManager;
import com.welrilio.wfx.assistant.ConfigStorage;
import com.welrilio.wfx.assistant.StartupHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AssistantInfoManager {
    private static final AssistantInfoManager INSTANCE = new AssistantInfoManager();
    private Bundle info;

    public static AssistantInfoManager getInstance() {
        return INSTANCE;
    }

    /** Null while no assistant is attached (the engine has no data). */
    public synchronized Bundle getAssistantInfo(int flags) {
        return info == null ? null : new Bundle(info);
    }

    public synchronized void onAssistantAttached(Context context, String assistantPkg, int assistantUid) {
        boolean abi64 = AbiManager.checkIsAbi64();
        String abi64Name = Build.SUPPORTED_64_BIT_ABIS.length > 0 ? Build.SUPPORTED_64_BIT_ABIS[0] : "arm64-v8a";
        String abi32Name = Build.SUPPORTED_32_BIT_ABIS.length > 0 ? Build.SUPPORTED_32_BIT_ABIS[0] : "armeabi-v7a";
        Bundle b = new Bundle();
        b.putString("version", "1");
        b.putString("master.pkg", context.getPackageName());
        b.putString("master.abi", abi64 ? abi64Name : abi32Name);
        b.putInt("master.uid", Process.myUid());
        b.putString("assistant.pkg", assistantPkg);
        b.putString("assistant.abi", abi64 ? abi32Name : abi64Name);
        b.putInt("assistant.uid", assistantUid);
        info = b;
    }

    public synchronized void onAssistantDetached() {
        info = null;
    }



    private String configDir(Context ctx) {
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(ctx != null ? ctx : StartupHelper.getApplication());
        return storage.getRootPath(false) + "game_res/3rd/config/";
    }

    private String configFile(Context ctx, int uid) {
        return configDir(ctx) + (uid > 0 ? "app_list" + uid : "app_list") + ".config";
    }

    /** Space 0 always exists; others exist once an app was installed into them. */
    public List<Integer> getUserIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        ids.add(0);
        String[] names = new File(configDir(null)).list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("app_list\\d+\\.config")) {
                    ids.add(Integer.parseInt(name.substring(8, name.length() - 7)));
                }
            }
        }
        return new ArrayList<>(ids);
    }

    public List<GaltenorAppInfo> getInstalledApps(Context ctx, int uid) {
        return InitialData.getInstance(ctx).readAppList(configFile(ctx, uid), -1, uid, null, false, true);
    }

    /** Activities of the apps installed in the space that answer the intent. */
    public List<ResolveInfo> queryIntentActivities(Context ctx, int userId, Intent intent) {
        List<String> pkgs = new ArrayList<>();
        for (GaltenorAppInfo info : getInstalledApps(ctx, userId)) {
            pkgs.add(info.getAppPackageName());
        }
        List<ResolveInfo> result = new ArrayList<>();
        for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null && pkgs.contains(info.activityInfo.packageName)) {
                info.resolvePackageName = info.activityInfo.packageName;
                result.add(info);
            }
        }
        return result;
    }

    /** Adds (or replaces) the app in the space's list. */
    public synchronized boolean installApp(Context ctx, GaltenorAppInfo app, int uid) {
        List<GaltenorAppInfo> apps = getInstalledApps(ctx, uid);
        List<GaltenorAppInfo> keep = new ArrayList<>();
        for (GaltenorAppInfo info : apps) {
            if (!info.getAppPackageName().equals(app.getAppPackageName())) {
                keep.add(info);
            }
        }
        keep.add(app);
        return write(configFile(ctx, uid), keep);
    }

    public synchronized boolean uninstallApp(Context ctx, String pkg, int uid) {
        List<GaltenorAppInfo> keep = new ArrayList<>();
        for (GaltenorAppInfo info : getInstalledApps(ctx, uid)) {
            if (!info.getAppPackageName().equals(pkg)) {
                keep.add(info);
            }
        }
        return write(configFile(ctx, uid), keep);
    }

    /** Starts the app's launch intent; false when the phone cannot start it. */
    public boolean launchApp(Context ctx, String pkg, int uid) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        return intent != null && startActivity(ctx, intent, uid);
    }

    /** Starts the intent in the space (here: on the phone). */
    public boolean startActivity(Context ctx, Intent intent, int uid) {
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    private static boolean write(String path, List<GaltenorAppInfo> apps) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">");
            for (GaltenorAppInfo a : apps) {
                w.write("<glist glib=\"" + esc(a.getAppPackageName()) + "\" gname=\"" + esc(a.getAppName())
                        + "\" ppath=\"" + esc(a.getIconPath()) + "\" path=\"" + esc(a.getPath()) + "\" flag=\""
                        + esc(a.getFlag()) + "\" gtype=\"" + esc(a.getGameType()) + "\" gid=\"" + esc(a.getGameId()) + "\" />");
            }
            w.write("</listpack>");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}

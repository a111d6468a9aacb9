package com.galtenor.kxqp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LogUtil;
import com.welrilio.wfx.assistant.StartupHelper;
import com.welrilio.wfx.core.util.AppStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Start-up chores of the build: channel ids, new-user time, the debug-server setting, statistics ids, package list. */
public class GameUtilBuild {
    /** Settings file and key of the debug server: a base address such as http://127.0.0.1:8080. */
    public static final String DEBUG_SERVER_SP = "debug_server";
    public static final String DEBUG_SERVER_KEY = "base_url";
    private static final GameUtilBuild INSTANCE = new GameUtilBuild();
    private static volatile List<String> pkgList = new ArrayList<>();

    public static GameUtilBuild getIntance() {
        return INSTANCE;
    }

    private static SharedPreferences ids(Context context) {
        return context.getSharedPreferences("statistics_ids", Context.MODE_PRIVATE);
    }

    public static int getSubChId(Context context) {
        return AppStateUtil.getSubChannelId(context);
    }

    public static int getMainChId(Context context) {
        return AppStateUtil.getMainChannel(context);
    }

    public static void initNewUserTime(Context context) {
        AppStateUtil.markNewUserTime(context);
    }

    /** Points CommonData at the debug server when the setting holds one. */
    public static void checkDebugSever() {
        Context app = StartupHelper.getApplication();
        if (app == null) {
            return;
        }
        String url = app.getSharedPreferences(DEBUG_SERVER_SP, Context.MODE_PRIVATE).getString(DEBUG_SERVER_KEY, null);
        if (!TextUtils.isEmpty(url)) {
            LogUtil.d("GameUtilBuild", "debug server " + url);
            CommonData.setBaseUrl(url);
        }
    }

    /** The packages installed on the device, for the app pickers. */
    public static void initPkgList(Context context) {
        List<String> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            list.add(info.packageName);
        }
        pkgList = list;
    }

    /** Rebuilds the installed-app list once the app-list permission is held. */
    public static void initLocalAppInfo(Context context) {
        initPkgList(context);
    }

    public static List<String> getPkgList() {
        return pkgList;
    }

    /** Images are loaded when shown; nothing is fetched ahead. */
    public static void checkNeddPreLoadImg(Context context) {
        LogUtil.d("GameUtilBuild", "checkNeddPreLoadImg: on demand");
    }

    /** Makes the two statistics ids of this install: the client id and the unique id. */
    public static void initStatitics(Context context) {
        INSTANCE.getCliendID(context);
        getUqID(context);
    }

    private static synchronized String id(Context context, String key) {
        String id = ids(context).getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            ids(context).edit().putString(key, id).apply();
        }
        return id;
    }

    public static String getUqID(Context context) {
        return id(context, "uqid");
    }

    public String getCliendID(Context context) {
        return id(context, "client_id");
    }
}

package com.welrilio.wfx.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.util.FileUtil;
import com.welrilio.wfx.app.AppConstants;
import com.welrilio.wfx.app.PathUtil;
import com.welrilio.wfx.app.manager.AssistantInfoManager;
import com.welrilio.wfx.assistant.AppIconHelper;
import com.welrilio.wfx.assistant.AppRepository;
import com.welrilio.wfx.assistant.ConfigStorage;
import com.welrilio.wfx.assistant.PrivSpaceHelper;

import java.io.File;
import java.util.List;

/**
 * The records of the apps in the first clone space (from AppRepository), and adding or removing
 * an app there through the clone engine. After a change the repository reloads and the screens get
 * the package's update broadcast.
 */
public class AppRecordStore {
    private static final AppRecordStore INSTANCE = new AppRecordStore();
    private Context context;

    public static AppRecordStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<AppRecord> getAppList(boolean needFilter) {
        return AppRepository.getInstance(context).getAppRecords(needFilter, 0, false);
    }

    /**
     * Clones a phone app into the private space: label and icon, a copy of its APK, the engine
     * entry. False when the package is not installed on the phone.
     */
    public boolean addApp(String pkg) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app;
        try {
            app = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(context);
        String iconPath = storage.getIconRoot() + "game_res/3rd/icon/" + pkg + ".png";
        Bitmap icon = AppIconHelper.drawableToBitmap(AppIconHelper.getAppIcon(app, pm));
        if (icon != null) {
            AppIconHelper.saveBitmap(icon, iconPath);
        }
        String apkPath = PrivSpaceHelper.getApkPath(context, pkg);
        FileUtil.copyFile(PathUtil.getSourceApkPath(context, pkg), apkPath);
        GaltenorAppInfo info = new GaltenorAppInfo(context, pkg, AppIconHelper.getAppName(app, pm), null, apkPath,
                iconPath, String.valueOf(app.flags), "1", pkg, 0);
        boolean ok = AssistantInfoManager.getInstance().installApp(context, info, 0);
        changed();
        return ok;
    }

    public boolean removeApp(String pkg, int uid) {
        boolean ok = AssistantInfoManager.getInstance().uninstallApp(context, pkg, uid);
        new File(PrivSpaceHelper.getApkPath(context, pkg)).delete();
        changed();
        return ok;
    }

    private void changed() {
        AppRepository.getInstance(context).invalidate();
        Intent intent = new Intent(context.getPackageName() + AppConstants.ACTION_UPDATE);
        intent.putExtra("type", AppConstants.TYPE_UPDATE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

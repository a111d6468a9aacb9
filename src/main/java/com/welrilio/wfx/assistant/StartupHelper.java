package com.welrilio.wfx.assistant;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galtenor.kxqp.model.GlobalConfigBean;
import com.galtenor.kxqp.util.ConfigUtil;
import com.galtenor.kxqp.util.StyleUtil;
import com.google.gson.Gson;
import com.welrilio.wfx.app.AppFeatureUtil;

import java.util.Map;

/** Start-up state shared across the app: the Application, whether start-up ran, the theme and permissions. */
public class StartupHelper {
    public static volatile boolean started;
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /** Set by the Application first thing in attachBaseContext. */
    public static void setApplication(Application app) {
        application = app;
    }

    /** A screen was created: the Application is known from it too, even before start-up recorded it. */
    public static void onActivityCreate(android.app.Activity activity) {
        if (application == null) {
            application = activity.getApplication();
        }
    }

    /** The AppLog (BI) app key is the app id of the build. */
    public static String getAppKey(Context context) {
        return AppFeatureUtil.getAppId();
    }

    public static int getThemeId(Context context) {
        return SpHelper.getInt(context, "app_info", "theme_id", StyleUtil.STYLE_BLUE);
    }

    public static void setThemeId(Context context, int themeId) {
        SpHelper.putInt(context, "app_info", "theme_id", themeId);
    }

    /** Whether the pay page is the kxqp Alipay one (a switch in app_info, off unless set). */
    public static boolean useNewPayPage(Context context) {
        return SpHelper.getBoolean(context, "app_info", "new_pay_page", false);
    }

    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The server AB branch the user is in (id and name), as the AB config stored them; "" before any. */
    public static String getAbBranch(Context context) {
        return SpHelper.getString(context, "app_info", "ab_branch", "");
    }

    public static String getAbBranchName(Context context) {
        return SpHelper.getString(context, "app_info", "ab_branch_name", "");
    }

    /** The parameters of the remote-config request for this user and AB branch. */
    public static Map<String, Object> getStartupConfig(Context context) {
        return ConfigUtil.getConfigParams(context, getAbBranchName(context));
    }

    /** The stored remote config, or null before the first one arrived. */
    public static GlobalConfigBean getGlobalConfig(Context context) {
        String config = SpHelper.getString(context, "app_config", "config", "");
        try {
            return TextUtils.isEmpty(config) ? null : new Gson().fromJson(config, GlobalConfigBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}

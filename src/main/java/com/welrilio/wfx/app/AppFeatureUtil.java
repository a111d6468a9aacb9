/*
 * Reads the application's manifest meta-data bundle once, lazily, and answers build-variant
 * questions from it. Letter flags test whether a text value contains a letter, style checks
 * compare a whole value, and boolean checks read booleans straight from the bundle. Every getter
 * goes through meta(), which caches the bundle after the first read that finds the Application.
 */
package com.welrilio.wfx.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welrilio.wfx.assistant.StartupHelper;

/**
 * Build-variant flags, read from the manifest's application meta-data: {@code app_feature} (variant letters A-I),
 * {@code app_support} (A/B), {@code app_style} (cloud, lite, mirror, service), {@code app_id} and the booleans
 * {@code new_ui}, {@code overseas}, {@code cycle_pay_ab}, {@code need_init_config}.
 */
public class AppFeatureUtil {
    private static Bundle meta;

    /**
     * Synchronized so that concurrent first calls do not each query the package manager.
     */
    private static synchronized Bundle meta() {
        if (meta == null) {
            Application app = StartupHelper.getApplication();
            if (app == null) {
                // Without an Application it returns an empty bundle without caching it, so a later
                // call reads again.
                return Bundle.EMPTY;
            }
            try {
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                meta = info.metaData != null ? info.metaData : Bundle.EMPTY;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found, like absent meta-data, caches the empty bundle
                // for good.
                meta = Bundle.EMPTY;
            }
        }
        return meta;
    }

    private static String value(String key) {
        // Any stored type is turned into text, so a number 5 reads as "5"; an absent key reads as
        // "".
        Object v = meta().get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean has(String key, String letter) {
        // A substring test: an app_feature of "AC" makes both isFeatureA and isFeatureC true, and
        // an absent key makes every letter false.
        return value(key).contains(letter);
    }

    public static boolean isFeatureA() { return has("app_feature", "A"); }
    public static boolean isFeatureB() { return has("app_feature", "B"); }
    public static boolean isFeatureC() { return has("app_feature", "C"); }
    public static boolean isFeatureD() { return has("app_feature", "D"); }
    public static boolean isFeatureE() { return has("app_feature", "E"); }
    public static boolean isFeatureF() { return has("app_feature", "F"); }
    public static boolean isFeatureG() { return has("app_feature", "G"); }
    public static boolean isFeatureH() { return has("app_feature", "H"); }
    public static boolean isFeatureI() { return has("app_feature", "I"); }

    public static boolean isSupportA() { return has("app_support", "A"); }
    public static boolean isSupportB() { return has("app_support", "B"); }

    /**
     * Exact, case-sensitive match, so "Cloud" or "cloud " is not the cloud style.
     */
    public static boolean isStyleCloud() { return value("app_style").equals("cloud"); }
    public static boolean isStyleLite() { return value("app_style").equals("lite"); }
    public static boolean isStyleMirror() { return value("app_style").equals("mirror"); }
    public static boolean isStyleService() { return value("app_style").equals("service"); }

    /**
     * Bundle.getBoolean gives false when the key is missing or holds a value that is not a
     * boolean, such as a string.
     */
    public static boolean isNewUi() { return meta().getBoolean("new_ui"); }
    public static boolean isOverseasVersion() { return meta().getBoolean("overseas"); }
    public static boolean isCyclePayAb() { return meta().getBoolean("cycle_pay_ab"); }
    public static boolean needInitConfig() { return meta().getBoolean("need_init_config"); }

    /**
     * "" when absent; a number stored there comes back as its decimal text.
     */
    public static String getAppId() { return value("app_id"); }
}

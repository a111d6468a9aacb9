package com.galtenor.kxqp.ui;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.android.app.content.avds.InitFactory;
import com.galtenor.kxqp.util.ReflectUtil;
import com.galtenor.kxqp.util.SdkJarLoader;
import com.welrilio.wfx.assistant.ConfigStorage;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the app lists of the clone engine: "listpack" XML files with one "glist" element per app
 * (glib package, gname label, ppath icon, flag, gtype game type, gid game id, path APK copy).
 * Also the store of downloaded ad SDK jars (dataDir/platformcache).
 */
public class InitialData {
    private static InitialData instance;
    private Context context;

    public static synchronized InitialData getInstance(Context context) {
        if (instance == null) {
            instance = new InitialData();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The apps of the first clone space of the given game type; 1 is the private space list.
     */
    public ArrayList getAppList(int type) {
        ConfigStorage storage = ConfigStorage.getInstance();
        storage.init(context);
        return readAppList(storage.getRootPath(false) + "game_res/3rd/config/app_list.config", type, 0, null, false, true);
    }

    /**
     * Entries of the given game type (-1: all) in the file, appended to into when given. A missing
     * or broken file gives what was read so far, never null. With dedupe, a package read once is
     * skipped after.
     */
    public ArrayList<GaltenorAppInfo> readAppList(String path, int type, int uid, ArrayList<GaltenorAppInfo> into,
                                                  boolean abi64, boolean dedupe) {
        ArrayList<GaltenorAppInfo> list = into != null ? into : new ArrayList<GaltenorAppInfo>();
        File file = new File(path);
        if (!file.exists()) {
            return list;
        }
        Set<String> seen = new HashSet<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"glist".equals(parser.getName())) {
                    continue;
                }
                String pkg = parser.getAttributeValue(null, "glib");
                String gameType = attr(parser, "gtype", "1");
                if (pkg == null || (type != -1 && !String.valueOf(type).equals(gameType)) || (dedupe && !seen.add(pkg))) {
                    continue;
                }
                list.add(new GaltenorAppInfo(context, pkg, attr(parser, "gname", pkg), null, parser.getAttributeValue(null, "path"),
                        parser.getAttributeValue(null, "ppath"), attr(parser, "flag", "0"), gameType, attr(parser, "gid", pkg), uid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String attr(XmlPullParser parser, String name, String def) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : def;
    }

    public static File getJarDir(Context context) {
        return new File(context.getApplicationInfo().dataDir, "platformcache");
    }

    /** The jar's file: name.jar, or name_version.jar for a given version. */
    public static String getDynamicJarPath(Context context, String jarName, String version) {
        return new File(getJarDir(context), jarName + (version == null ? "" : "_" + version) + ".jar").getPath();
    }

    public static boolean hasDynamicJar(Context context, String jarName) {
        return jarName != null && new File(getDynamicJarPath(context, jarName, null)).isFile();
    }

    public static boolean checkCanLoadJar(Context context, String jarName) {
        return hasDynamicJar(context, jarName);
    }

    /**
     * Loads the jar (SdkJarLoader, once per jar) and makes its loader the one ReflectUtil finds
     * classes through.
     */
    public void loadDynamicJar(String jarName, String className) {
        initDynamicJar(context, jarName, className, null);
        ClassLoader loader = SdkJarLoader.getClassLoader(jarName);
        Log.d("InitialData", "loadDynamicJar: " + jarName + " for " + className + ": " + loader);
        if (loader != null) {
            ReflectUtil.classLoader = loader;
        }
    }

    /** Sets the jar up before its factory is created: its loader and its SDK asset beside it. */
    public void initDynamicJar(Context context, String jarName, String className, Object extra) {
        SdkJarLoader.load(context, jarName, new File(getDynamicJarPath(context, jarName, null)),
                InitFactory.getSdkAssetFileName(jarName));
    }
}

/*
 * Maps an ad platform type number to a factory class and the dynamic jar that holds it, then
 * creates, initialises and caches that factory. initAdFactory is the cached entry point. It calls
 * getFactoryByType, which first looks the type up in the rows from FactoryData and falls back to a
 * built-in switch. That method loads the jar when the class cannot be found, then gets the
 * instance through a static getInstance method called by reflection. Before a factory is returned
 * it is checked against per-jar minimum versions and the privacy setting, and any failed check
 * yields null. DYNAMIC_JARS holds, per jar name, a flag, a limit version and an asset name, read
 * by getLimitedVersion and getSdkAssetFileName.
 */
package com.android.app.content.avds;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.pay.PayType;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.ReflectUtil;
import com.welrilio.wfx.app.AppFeatureUtil;
import com.welrilio.wfx.core.DynamicJarManager;
import com.welrilio.wfx.assistant.AppInitializer;
import com.welrilio.wfx.assistant.SpHelper;
import com.welrilio.wfx.assistant.StartupHelper;
import com.welrilio.wfx.assistant.VipChecker;
import com.welrilio.wfx.core.util.AppStateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InitFactory {
    public static final String ADTIMESP_NAME = "adSwitcherTime";
    public static String KEY_SPLASH_APP_NAME = "al";
    public static final String KEY_SPLASH_NAME = "sl";
    public static final String KEY_TRYLUCKY_NAME = "trylucky";
    public static final String KEY_ICON_NAME = "ic";
    public static final String KEY_INTERSTITIAL_NAME = "interstitial";
    public static final String KEY_CH_NAME = "cl";

    public static final String KEY_CODE_TIME = "codetime";
    public static final String KEY_FAILE_COUNT = "failedcount";

    public static final String KEY_TIME = "time";
    public static final String KEY_LASTTIME = "lasttime";
    public static final String KEY_FLAG = "flag";

    public static final String KEY_POS = "pos";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BID = "bid";
    public static final String KEY_B_TOTAL = "b_total";
    public static final String KEY_SP_TOTAL = "sp_total";
    public static final String KEY_CH_TOTAL = "ch_total";

    public static String KEY_SP_APP_TOTAL = "sp_app_total";

    public static final String KEY_CON = "con";
    public static final String KEY_CH = "ch";

    /**
     * 百度配置的key
     */
    public static final String KEY_BDCC = "bdallice";
    /**
     * banner配置的key
     */
    public static final String KEY_BANNER_NAME = "bl";
    /**
     * banner是否显示key
     */
    public static final String KEY_BANNER_SHOW_STATUS = "sp_banner_show_status";
    /**
     * banner广告接口控制key
     */
    public static final String KEY_BANNER_SHOW_CONTROL = "bsc16022";
    /**
     * 开屏广告当前子表控制
     */
    public static final String KEY_SPLASH_TAG = "sp";
    public static final String KEY_SPLASH_MININTER_TIME = "minInterTime";
    /**
     * 开屏广告最小可以操作时间，时间内的限制操作
     */
    public static final String KEY_BAN_SC_TIME = "scti";

    public static final String KEY_REWARD_SETTING = "lookActivity";
    public static final String KEY_REWARD = "reward_";
    private static final String TAG = "InitFactory";

    public static final String JAR_NAME_BAI_DU = "bd";
    public static final String JAR_NAME_GDTNEW = "gdtnew";
    public static final String JRTT_NEW_NAME = "jrttnew";
    public static final String JAR_NAME_JINGDONG = "jingdong";
    public static final String JAR_NAME_JD_PAY = "jdpay";
    public static final String JAR_NAME_WX = "wx";
    public static final String JAR_NAME_ZM = "zm";
    public static final String JAR_NAME_KS = "ks";
    public static final String JAR_NAME_TANX = "tanx";
    public static final String JAR_NAME_FUSION = "fusion";
    public static final String JAR_NAME_OPPO_OPERATE = "oppoOperate";
    public static final String JAR_NAME_YINLIAN = "yinLianPay";
    public static final String JAR_NAME_GDT_TEMPLET = "gdtTemplet";
    public static final String JAR_NAME_GDT_NEW2 = "gdtnew2";

    private static final String ASSET_BD_NAME = "bdxadsdk.jar";
    private static final String ASSET_FUSION_NAME = "fusv1.jar";
    private static final String ASSET_GDT_NAME = "gdt_plugin/gdtadv2.jar";
    private static final String ASSET_JINGDONG_NAME = "jad_click.json";
    private static final String ASSET_JRTT_NAME = "435388294";
    private static final String ASSET_KS_NAME = "ksad_common_encrypt_image.png";
    private static final String ASSET_TANX_NAME = "orange.json";
    private static final String ASSET_YIN_LIAN_NAME = "data.bin";
    private static final String ASSET_ZM_NAME = "applist.json";

    /**
     * The limit versions used here are compile-time constants, so their values are already set
     * even though they are declared further down. Entries given 0 (wx, zm, fusion) have no limit
     * version in this table.
     */
    public static final Map<String, AdJarBean> DYNAMIC_JARS = new HashMap<String, AdJarBean>() {
        {
            put(InitFactory.JAR_NAME_BAI_DU, new AdJarBean(true, JAR_BD_LIMITED_VER, ASSET_BD_NAME));
            put(InitFactory.JAR_NAME_GDTNEW, new AdJarBean(true, JAR_GDTNEW_LIMITED_VER, ASSET_GDT_NAME));
            put(InitFactory.JRTT_NEW_NAME, new AdJarBean(true, JAR_JRTTNEW_LIMITED_VER, ASSET_JRTT_NAME));
            put(InitFactory.JAR_NAME_JINGDONG, new AdJarBean(false, JAR_JD_LIMITED_VER, ASSET_JINGDONG_NAME));
            put(InitFactory.JAR_NAME_WX, new AdJarBean(true, 0, null));
            put(InitFactory.JAR_NAME_ZM, new AdJarBean(true, 0, ASSET_ZM_NAME));
            put(InitFactory.JAR_NAME_KS, new AdJarBean(false, JAR_KS_LIMITED_VER, ASSET_KS_NAME));
            put(InitFactory.JAR_NAME_TANX, new AdJarBean(false, JAR_TANX_LIMITED_VER, ASSET_TANX_NAME));
            put(InitFactory.JAR_NAME_FUSION, new AdJarBean(true, 0, ASSET_FUSION_NAME));
        }
    };

    /**
     * 百度sdk 限制版本
     */
    private static final int JAR_BD_LIMITED_VER = 81;

    /**
     * 广点通SDK 新的jar限制版本
     */
    private static final int JAR_GDTNEW_LIMITED_VER = 97;

    /**
     * 京东 限制版本
     */
    private static final int JAR_JD_LIMITED_VER = 43;

    /**
     * 快手 限制版本
     */
    private static final int JAR_KS_LIMITED_VER = 18;

    /**
     * 头条新的 限制版本
     */
    private static final int JAR_JRTTNEW_LIMITED_VER = 82;

    /**
     * tanx 限制版本
     */
    private static final int JAR_TANX_LIMITED_VER = 15;

    /**
     * 卓盟 限制版本
     */
    private static final int JAR_ZM_LIMITED_VER = 66;

    /**
     * 获取限制加载的版本
     *
     * @param jarName the jar name
     * @return the limited version
     */
    public static int getLimitedVersion(String jarName) {
        // Returns 0 both for a jar name missing from DYNAMIC_JARS and for rows whose limit is 0.
        // For example, "bd" gives 81, while "zm" gives 0 even though checkNeedLimitLoadJar uses 66
        // for it.
        AdJarBean adJarBean = DYNAMIC_JARS.get(jarName);
        return adJarBean != null ? adJarBean.limitVersion : 0;
    }

    /**
     * 广告总控制
     */
    public static int b_total = 1;
    /**
     * 开屏广告加载控制
     */
    public static int sp_total = 1;
  /**
     * 插屏广告展示控制
     */
    public static int ch_total = 1;
    public static int sp_app_total = 1;

    //根据类型缓存已创建的工厂
    private static Map<Integer, AvdsFactory> avdsFactoryMap = new ConcurrentHashMap<Integer, AvdsFactory>();

    /**
     * 全屏广告switcher
     */
    public static final String ADSP_NAME = "adSwitcher";

    /**
     * Resolves type to a class name and jar name, makes sure the class is loadable, obtains an
     * instance and initialises its SDK. It returns null whenever a step fails: no name, class not
     * found, jar too old, or the personal-ads rule. It does not cache anything; initAdFactory does
     * that.
     */
    public static AvdsFactory getFactoryByType(Context context, int type) {
        LogUtil.d(TAG, "getFactoryByType type : " + type + " context : " + context);

        // While VipChecker reports the due free-pay state and the user has not yet entered, no
        // factory is built at all.
        if (VipChecker.isInDueFreePay(context) && !VipChecker.hasEntered(context)) {
            LogUtil.d(TAG, "getFactoryByType checkIsFirstEnterInDueFreePay");
            return null;
        }

        String factoryName = "";
        String jarName = null;
        // Sets the shared ReflectUtil.classLoader from the application context only if it is still
        // unset, so an earlier value is kept.
        if(ReflectUtil.classLoader == null){
            ReflectUtil.classLoader = context.getApplicationContext().getClassLoader();
        }

        ArrayList<Map<String, String>> factoryData = FactoryData.getFactoryData(false, context);
        boolean rowMatched = false;
        // Rows from FactoryData take priority over the switch below. The first row whose "con"
        // equals the type as a decimal string supplies the jar name ("jn") and class name ("jf"),
        // and the break keeps that first match.
        for (int i = 0; i < factoryData.size(); i++) {
            Map<String, String> row = factoryData.get(i);
            if (String.valueOf(type).equals(row.get("con"))) {
                jarName = row.get("jn");
                factoryName = row.get("jf");
                rowMatched = true;
                break;
            }
        }

        // The built-in table is used only when no row matched. A matched row with an empty or
        // "null" class name is therefore not overridden here and ends in null below.
        if (!rowMatched) {
            LogUtil.d(TAG, "type:_" + type);
            switch (type) {
                case 1:
                case 100:
                case 101:
                    // Baidu types clear old dynamic files and remove the two cached Baidu files
                    // before the "bd" jar is chosen.
                    DynamicJarManager.getInstance().clearOldFiles(context);
                    deleteBaiduDynamicFile(context);
                    //加载jar包
                    jarName = JAR_NAME_BAI_DU;
                    //类名
                    factoryName = "com.android.app.content.avds.baidu.BdFactory";
                    break;
                case 17:
                    // 广点通
                    factoryName = "com.android.app.content.avds.guangdiantongnew.GdtnewFactory";
                    jarName = JAR_NAME_GDTNEW;
                    break;
                case 33:
                    // 广点通新模板
                    factoryName = "com.android.app.content.avds.gdttempletnativead_new.GdtnewFactory";
                    jarName = JAR_NAME_GDTNEW;
                    break;
                case 36:
                    factoryName = "com.android.app.content.avds.guangdiantong2_new.GdtnewFactory";
                    jarName = JAR_NAME_GDTNEW;
                    break;
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 49:
                    factoryName = "com.android.app.content.avds.jrttnew.JrttNewFactory37";
                    jarName = JRTT_NEW_NAME;
                    break;
                case 31:
                case 85:
                    // 头条新
                    factoryName = "com.android.app.content.avds.jrttnew.JrttNewFactory";
                    jarName = JRTT_NEW_NAME;
                    break;
                case 71:
                    //穿山甲渲染类
                    factoryName = "com.android.app.content.avds.jrttnew.JrttNewRenderFactory";
                    jarName = JRTT_NEW_NAME;
                    break;
                // These types leave factoryName empty, so without a FactoryData row they end at
                // the isEmpty check and return null.
                case 70:
                case 72:
                case 79:
                case 88:
                case 89:
                case 90:
                    //这些类型没有默认的工厂
                    break;
                case 48:
                case 76:
                    //快手
                    factoryName = "com.android.app.content.ks.KsFactory";
                    jarName = JAR_NAME_KS;
                    break;
                case 80:
                case 86:
                case 91:
                    // 广点通
                    factoryName = "com.android.app.content.avds.guangdiantong3_new.GdtnewFactory";
                    jarName = JAR_NAME_GDTNEW;
                    break;
                case 81:
                case 82:
                case 83:
                case 84:
                    factoryName = "com.android.app.content.tanx.TanxFactory";
                    jarName = JAR_NAME_TANX;
                    break;
                case 93:
                    //融合广告，依赖广点通工厂
                    if (initAdFactory(context, 17) != null) {
                        factoryName = "com.android.app.content.fusion.FusionFactory";
                    }
                    jarName = JAR_NAME_FUSION;
                    break;
                default:
                    // Ranges are checked in order. For example, 1040 falls in 1030–1050 and gets
                    // ZmMFFactory, 1000 and 1020 get ZmFactory, and any other unlisted type below
                    // 1000 gets no name.
                    if (type >= 1030 && type <= 1050) {
                        factoryName = "com.android.app.content.avds.zhuomeng.ZmMFFactory";
                        jarName = JAR_NAME_ZM;
                    } else if (type >= 1000) {
                        factoryName = "com.android.app.content.avds.zhuomeng.ZmFactory";
                        jarName = JAR_NAME_ZM;
                    }
                    break;
            }
        }

        if (TextUtils.isEmpty(factoryName)) {
            return null;
        }
        // A configured class name of the literal text "null", in any letter case, is treated the
        // same as no factory.
        if ("null".equalsIgnoreCase(factoryName)) {
            return null;
        }
        Log.d(TAG, "getFactoryByType factoryName : "  + factoryName + " type : " + type);
        Class factoryClass = ReflectUtil.findClass(factoryName);
        LogUtil.d(TAG, "getFactoryByType jarName : " + jarName + " aClass : " + factoryClass);
        //如果没有引入类需要加载jar包
        if (factoryClass == null) {
            if (!TextUtils.isEmpty(jarName)) {
                InitialData.getInstance(context).loadDynamicJar(jarName, factoryName);
            }
            factoryClass = ReflectUtil.findClass(factoryName);
        }
        LogUtil.d(TAG, "getFactoryByType jarName : " + jarName + " factoryName :  " + factoryName + " aClass : " + factoryClass);
        //新头条单独检查一次，保证 MainServerManager 已经加载
        if (JRTT_NEW_NAME.equals(jarName)) {
            if (factoryClass != null) {
                //提前引用类，使得 mainServer 正确被加载
                Class mainServerClass = ReflectUtil.findClass("null");
                LogUtil.d(TAG, "getFactoryByType MainServerManager : " + mainServerClass);
                if (mainServerClass == null) {
                    Log.e(TAG, "getFactoryByType MainServerManager is null");
                    return null;
                }
            }
        }
        // For GDT jars this block only logs. When WXAPIFactory cannot be found,
        // PayType.getPayByType(context, 5) is called and its result is logged.
        if (JAR_NAME_GDTNEW.equals(jarName) || JAR_NAME_GDT_NEW2.equals(jarName)) {
            //gdt 使用到了WXAPIFactory
            Class wxClass = ReflectUtil.findClass("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            Log.d(TAG, "getFactoryByType: WXAPIFactory = " + wxClass);
            if (wxClass == null) {
                Log.d(TAG, "getFactoryByType: " + PayType.getPayByType(context, 5));
            }
        }
        if (factoryClass != null) {
            // checkCanLoadJar only decides whether WebView setup and initDynamicJar run. The
            // factory is still created below even when it returns false.
            boolean checkCanLoadJar = InitialData.checkCanLoadJar(context,jarName);
            //jrtt 等需要先初始化present
            if (checkCanLoadJar) {
                AppInitializer.ensureWebViewInit(context);//兼容处理下webview的问题
                InitialData.getInstance(context).initDynamicJar(context, jarName, factoryName, null);
            }
            // These flags pick which types get getInstance(Context, int). For example, 40 is a
            // jrtt platform type but 48 is not. Type 1000 fails "type > 1000" and so only gets the
            // one-argument getInstance, while 1001 gets the two-argument one.
            boolean isJrttPlat = type >= 37 && type <= 49
                    && type != 48;

            boolean isSupportAdType = type == 70
                    || type == 79
                    || type == 90
                    || type == 88;
            boolean isSupportAdInitStatus = type == 31
                    || type == 85;
            boolean isSupportAdInitStatusChange = type == 81
                    || type == 82
                    || type == 83
                    || type == 84;
            boolean isNativeAdType = type == 80
                    || type == 86
                    || type == 91;
            boolean isAdCacheType = type == 100
                    || type == 1
                    || type == 101;
            AvdsFactory adsFactory;
            // 这些类型按平台类型获取工厂实例
            if (isSupportAdInitStatus
                    || isJrttPlat
                    || type > 1000
                    || isSupportAdType
                    || isSupportAdInitStatusChange
                    || isNativeAdType
                    || isAdCacheType) {
                adsFactory = (AvdsFactory) ReflectUtil.invokeStaticMethod(new Class[]{Context.class, int.class}, new Object[]{context, type}, "getInstance", factoryClass);
            } else {
                adsFactory = null;
            }

            // Falls back to getInstance(Context) when the two-argument form was not tried or
            // returned null.
            if (adsFactory == null) {
                adsFactory = (AvdsFactory) ReflectUtil.invokeStaticMethod(new Class[]{Context.class}, new Object[]{context}, "getInstance", factoryClass);
            }

            if (adsFactory != null) {
                // A factory whose jar version is below its limit is discarded, and null is
                // returned before setAdPlatId or initSdk is called on it.
                if (checkNeedLimitLoadJar(jarName, adsFactory)) {
                    return null;
                }
                adsFactory.setAdPlatId(type);
                adsFactory.setApplication(StartupHelper.getApplication());

                //TODO 根据隐私协议开关获取个性化广告开关状态 确定初始化参数设置
                boolean status = SpHelper.getBoolean(context, "app_info", "privacy_setting_status", true);
                // For these types the personal status is set before initSdk. For every type it is
                // set again after initSdk, and the boolean from that second call is what the check
                // below uses.
                if (isSupportAdType || isSupportAdInitStatusChange || type == 93) {
                    //有些注册的时候这里会考虑个性化广告的开关
                    adsFactory.setPersonalStatus(status);
                }
                adsFactory.initSdk(context);

                boolean personalAds = adsFactory.setPersonalStatus(status);

                int first = AppStateUtil.getFirstEnterCount(context);
                int diffVer;
                // diffVer is the first-enter threshold: 824 when either AppFeatureUtil feature is
                // on, 820 otherwise.
                if (AppFeatureUtil.isSupportA() || AppFeatureUtil.isSupportB()) {
                    diffVer = 824;
                } else {
                    diffVer = 820;
                }

                LogUtil.d(TAG, "getFactoryByType: limitPersonalAds = " + personalAds + ", type = " + type
                        + ", adsFactory = " + adsFactory + ", status = " + status
                        + ", first = " + first + ", diffVer = " + diffVer);
                // All three conditions must hold to reject the factory. For example, status false,
                // personalAds false, first 830 and diffVer 824 gives null, whereas first 800
                // returns the factory. initSdk has already run in both cases.
                if (!status && !personalAds && first >= diffVer) {
                    LogUtil.d(TAG, "getFactoryByType: personal switch is closed " + type);
                    return null;
                }
            }
            LogUtil.d(TAG, "getFactoryByType: adsFactory = " + adsFactory
                    + (adsFactory != null ? ", adPlat = " + adsFactory.getAdPlatId() : "")
                    + ", type = " + type + ", " + jarName);
            return adsFactory;
        }
        return null;
    }

    /**
     * 判断是否需要限制加载jar
     *
     * @param jarName    the jar name
     * @param adsFactory the ads factory
     * @return the boolean
     */
    public static boolean checkNeedLimitLoadJar(String jarName, AvdsFactory adsFactory) {
        // Returns true only when the jar's own version parses to a positive number below the limit
        // for jrttnew, jingdong or zm. Other jar names use a limit of 0 and are never limited. An
        // empty jar name returns false before the factory is queried.
        if (TextUtils.isEmpty(jarName)) {
            return false;
        }
        int limitedVersion;
        int version = 0;
        try {
            // A non-numeric version makes parseInt throw, and the catch sets the limit to 0, so
            // the jar is allowed. The same happens for any exception raised by getJarVersion.
            version = Integer.parseInt(adsFactory.getJarVersion());
            switch (jarName) {
                case JRTT_NEW_NAME:
                    limitedVersion = JAR_JRTTNEW_LIMITED_VER;
                    break;
                case JAR_NAME_JINGDONG:
                    limitedVersion = JAR_JD_LIMITED_VER;
                    break;
                case JAR_NAME_ZM:
                    limitedVersion = JAR_ZM_LIMITED_VER;
                    break;
                default:
                    limitedVersion = 0;
                    break;
            }
        } catch (Exception e) {
            limitedVersion = 0;
            e.printStackTrace();
        }
        // Example: jrttnew with version "80" gives 80 < 82 and returns true. Version "82" or "0"
        // returns false.
        return version > 0 && limitedVersion > 0 && version < limitedVersion;
    }

    /**
     * Deletes the Baidu dex jar under dataDir and the .so under filesDir when they exist, logging
     * existence before and after. Any exception is printed and swallowed, so loading continues
     * regardless.
     */
    private static void deleteBaiduDynamicFile(Context context) {
        try {
            //文件示例：<dataDir>/app_baidu_ad_sdk/security_sdk_dex.jar
            String filePath = context.getApplicationInfo().dataDir
                    + File.separator + "app_baidu_ad_sdk"
                    + File.separator + "security_sdk_dex.jar";
            File file = new File(filePath);
            //文件示例：<filesDir>/com.sofire.zlu/libzlusec3428.so
            String soFilePath = context.getFilesDir() + File.separator
                    + "com.sofire.zlu" + File.separator
                    + "libzlusec3428.so";
            File soFile = new File(soFilePath);
            LogUtil.d(TAG, "deleteBaiduDynamicFile: filePath = " + filePath
                    + ", exits = " + file.exists() + ", " + soFilePath + ", " + soFile.exists());
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
            if (soFile.exists()) {
                FileUtil.deleteFile(soFile);
            }
            LogUtil.d(TAG, "deleteBaiduDynamicFile: bdDexFile = " + file.exists() + ", " + soFile.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a per-jar, per-type key by joining with an underscore. For example, "jrttnew" and 31
     * give "jrttnew_31".
     */
    public static String getPref(String jarName, int type) {
        return jarName + "_" + type;
    }

    /**
     * Returns null for jar names not in DYNAMIC_JARS and also for "wx", whose asset name is null.
     */
    public static String getSdkAssetFileName(String jarName) {
        AdJarBean adJarBean = DYNAMIC_JARS.get(jarName);
        if (adJarBean != null) {
            return adJarBean.assetsName;
        }
        return null;
    }

    /**
     * One row of DYNAMIC_JARS: whether the jar is preloaded, its limit version and its asset.
     */
    public static class AdJarBean {
        public boolean enable;
        public int limitVersion;
        public String assetsName;

        public AdJarBean(boolean enable, int limitVersion, String assetsName) {
            this.enable = enable;
            this.limitVersion = limitVersion;
            this.assetsName = assetsName;
        }
    }

    /**
     * Cached entry point. It returns the stored factory for a type if one exists, otherwise it
     * builds one with getFactoryByType. Types -1 and 34 always return null without building.
     */
    public static AvdsFactory initAdFactory(Context context, int type) {
        LogUtil.d(TAG, "1 initAdFactory: ");
        if (type == -1) {
            return null;
        }
        if (type == 34) {
            LogUtil.d(TAG, "initAdFactory: bannerNewPolicy");
            return null;
        }
        AvdsFactory avdsFactory = avdsFactoryMap.get(type);
        LogUtil.d(TAG, "initAdFactory contains : " + (avdsFactory != null) + ", " + type);
        if (avdsFactory == null) {
            LogUtil.d(TAG, "start initAdFactory: " + type);
            // Types of 1000 and above are built on any thread. Lower types are built only on the
            // main looper thread, so a call from a worker thread with, say, type 17 and nothing
            // cached returns null and caches nothing.
            boolean main = type >= 1000 || Looper.myLooper() == Looper.getMainLooper();
            if (main) {
                //类型小于1000时只在主线程创建工厂
                avdsFactory = getFactoryByType(context.getApplicationContext(), type);
                if (avdsFactory != null) {
                    // Only non-null results are stored, so a type that failed is tried again on
                    // the next call.
                    avdsFactoryMap.put(type, avdsFactory);
                }
                LogUtil.d(TAG, "end initAdFactory: " + type + ", " + avdsFactory);
            }
        }
        LogUtil.d(TAG, "2 initAdFactory: ");
        return avdsFactory;
    }
}

/*
 * Runs the app's startup work in two phases, attachBaseContext and then onCreate, and splits the
 * work by whether the current process is the main process. attachBaseContext records the process
 * name and initialises the process helper. In the main process it also moves a legacy cache
 * directory and sets up shortcuts, monitoring, plugins, channel setup and ad platforms. onCreate
 * configures the environment, URLs and networking for every process. In the main process it then
 * starts monitoring and loads plugins, and only after privacy agreement it registers receivers,
 * starts BI reporting and queues background, delayed and idle-time tasks. Other processes get only
 * SDK services, plus BI reporting when the process name ends in ":cloudPhone".
 */
package com.welrilio.wfx.assistant;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.android.app.content.avds.AdConfigUtil;
import com.android.app.content.avds.InitFactory;
import com.android.router.service.IServiceLoader;
import com.bytedance.applog.AppLog;
import com.example.bytedancebi.BiEvent;
import com.example.bytedancebi.BiInfo;
import com.example.bytedancebi.BiReporter;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.PrivacyUtil;
import com.galtenor.kxqp.util.RetrofitUtil;
import com.galtenor.kxqp.util.SdkJarLoader;
import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.flags.StartupFlags;
import com.galtenor.kxqp.util.network.NetworkConfig;
import com.galtenor.kxqp.util.network.NetworkManager;
import com.welrilio.wfx.app.AppFeatureUtil;
import com.welrilio.wfx.app.ChannelIdHelper;
import com.welrilio.wfx.app.ChannelManager;
import com.welrilio.wfx.app.ProcessHelper;
import com.welrilio.wfx.app.ProcessInitializer;
import com.welrilio.wfx.app.assistant.plugin.PluginHelper;
import com.welrilio.wfx.app.channel.ChannelChecker;
import com.welrilio.wfx.app.partner.ChannelInitializer;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;
import com.welrilio.wfx.shortcut.init.ShortcutInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import org.json.JSONObject;

public class AppInitializer extends BaseAppInitializer {
    private static final String TAG = "jhy76mh26qptm";

    /**
     * Static, so it is shared by every instance; it is set only after a WebView has been built on
     * the main thread, and ensureWebViewInit checks it so that build happens once.
     */
    private static boolean webViewInitialized;
    private final Application application;
    /**
     * Set in attachBaseContext and read later in onCreate by the logs, UserDataSyncer and
     * AppConfigHelper, so attachBaseContext must run first.
     */
    private String processName;
    /**
     * Flipped by initSdkServices so the UserManager call is posted to the UI thread at most once
     * per instance.
     */
    boolean userManagerInitialized = false;

    public AppInitializer(Application application) {
        this.application = application;
    }

    @Override
    public void attachBaseContext(Context base, String processName) {
        Log.d(TAG, "attachBaseContext : " + processName);
        StartupFlags.enabled = false;
        this.processName = processName;
        // Runs before the main-process check; initProcess catches and logs its own exceptions, so
        // startup continues if it fails.
        initProcess();
        boolean isMainProcess = ProcessHelper.isMainProcess(base);
        if (isMainProcess) {
            moveLegacyJarDir(application);
        }

        // Read once here and reused below to gate monitoring and the memory-cache warm-up.
        boolean privacyAgreed = PrivacyUtil.isAgreed(base);
        if (privacyAgreed) {
            BiEvent.setEnabled(true);
        }
        if (isMainProcess) {
            StartupHelper.started = true;
        }
        // Paired with detach(base) at the end of onCreate for every process; the main process also
        // attaches the application below, which onCreate detaches.
        new ShortcutInitializer().attach(base);

        boolean featureFlag = AppFeatureUtil.isFeatureI();
        if (isMainProcess) {
            new ShortcutInitializer().attach(application);
            MonitorManager.getInstance().init(application, privacyAgreed);

            if (featureFlag && privacyAgreed) {
                ThreadUtil.postDelayed(() -> scheduleMemoryCacheInit(
                        base), 200L);
            }
        }

        if (isMainProcess) {
            PluginHelper.init(base);
        }

        if (isMainProcess) {
            boolean enableViByFeature = featureFlag;
            boolean enableViCByChannel = false;
            if (enableViByFeature) {
                enableViCByChannel = ChannelChecker.isSupportedSubChannel(GameUtilBuild.getSubChId(base)) || GameUtilBuild.getMainChId(base) == 10019;
            }
            enableViCByChannel = enableViByFeature && (enableViCByChannel);
            if (enableViCByChannel) {
                ChannelInitializer.init(base);
            }
        }
        if (isMainProcess) {
            AdConfigUtil.initSupportAdPlat(base);
        }
    }

    /**
     * Serves as the delayed runnable; it only hands the real work to a background thread.
     */
    private void scheduleMemoryCacheInit(Context base) {
        initMemoryCacheAsync(base);
    }

    @Override
    public void onCreate(Context base) {
        Log.d(TAG, "onCreate: " + processName);

        // The environment is set up and checked before URLs, Retrofit and NetworkConfig are
        // configured below.
        EnvironmentHelper.initEnvironment(base);
        EnvironmentHelper.checkEnvironment(base);

        boolean isNewUser = AppStateUtil.isNewUser();
        if (isNewUser) {
            GameUtilBuild.initNewUserTime(base);
        }
        initCommonUrls(base);

        GameUtilBuild.checkDebugSever();

        RetrofitUtil.INSTANCE.setDomainInterceptor(new DomainInterceptor());
        RetrofitUtil.INSTANCE.init(new RetrofitConfig(base));

        // The lambda runs when NetworkConfig calls it, not here, so base info is read from
        // DataProvider at that time.
        NetworkConfig.setBaseInfoProvider(() -> loadConfigJson(base));

        boolean isMainProcess = ProcessHelper.isMainProcess(base);
        if (isMainProcess) {
            // start here and stop at the end of onCreate bracket the main-process work; init
            // already ran in attachBaseContext.
            MonitorManager.getInstance().start(base);
            PluginLoader.load(base);

            new ShortcutInitializer().detach(application);
            ThreadUtil.runOnBackground(() -> initStatistics(base));
            reportAdTypes();
            SdkInitializer.init(base);
            // Read again rather than taken from attachBaseContext; package lists, receivers, user
            // sync and app config run only after agreement.
            boolean privacyAgreed = PrivacyUtil.isAgreed(base);
            if (privacyAgreed) {
                GameUtilBuild.initPkgList(base);
                GameUtilBuild.checkNeddPreLoadImg(base);
                ReceiverRegistrar.registerReceiver(base.getApplicationContext());
                UserDataSyncer.sync(processName);
                AppConfigHelper.setup(application, processName);
            }

            // Called whether or not privacy is agreed; initSdkServices applies the privacy check
            // to ChannelManager itself.
            initSdkServices(base);

            if (privacyAgreed) {
                AppStateUtil.initAppState(base);
                AppStateUtil.updateAppState(base);
                // BiReporter starts with the minimal config from buildAppLogConfig; reportBiInfo,
                // queued next on a background thread, later pushes the full BiInfo through
                // BiReporter.update.
                BiInfo biConfig = buildAppLogConfig(base);
                BiReporter.init(application, biConfig);
                ThreadUtil.runOnBackground(() -> reportBiInfo(base));
                ThreadUtil.runOnBackground(() -> recordStorageUsage(base));

                scheduleDelayedTask();
                // initWebViewAndSdk always returns false, so by MessageQueue.IdleHandler rules it
                // runs once, at the first idle moment of the main queue, and is then removed.
                Looper.myQueue().addIdleHandler(() -> initWebViewAndSdk(base));
                ThreadUtil.runOnBackground(() -> resetDrmHeaders(base));
                ThreadUtil.runOnBackground(() -> reportCpuArch());
                StatisticsReporter.init(base);
            }
            // Runs in the main process even when privacy is not agreed.
            loadServiceLoaders();
        } else {
            initSdkServices(base);
            String processname = ProcessHelper.getProcessName();
            Log.d(TAG, "onCreate: processName=" + processname);
            // Of the non-main processes, only one whose name ends in ":cloudPhone" gets BI
            // reporting, using the minimal config.
            if (processname.endsWith(":cloudPhone")) {
                BiInfo biConfig = buildAppLogConfig(base);
                BiReporter.init(application, biConfig);
            }
        }
        new ShortcutInitializer().detach(base);
        if (isMainProcess) {
            MonitorManager.getInstance().stop();
        }
    }

    private static JSONObject loadConfigJson(Context base) {
        return DataProvider.instance.getBaseInfo(base);
    }

    private static void initStatistics(Context base) {
        GameUtilBuild.initStatitics(base);
    }

    /**
     * Exceptions are caught so the background task cannot crash; if reportInfoToBi throws, the
     * network report is skipped.
     */
    private static void reportBiInfo(Context base) {
        try {
            reportInfoToBi(base);
            BiNetworkHelper.reportNetwork(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both divisions are integer divisions in decimal megabytes, so 2,500,000,000 bytes gives 2500
     * and 1,999,999 bytes gives 1. A size of zero or less is not reported at all.
     */
    private static void recordStorageUsage(Context base) {
        NetworkManager.getInstance().init(base);
        long usedSize = com.android.i.StorageUsage.getUsedSize(base);
        if (usedSize > 0) {
            long sizeInMb = usedSize / 1000 / 1000;
            int roundedSize = Math.round(sizeInMb);
            BiReporter.setUserProperty("da_main_pkg_storage", roundedSize);
            StatisticsReporter.storageMb = roundedSize;
        }
    }

    /**
     * Idle-handler body. The WebView is created on the main thread first, and ad jars load in the
     * background only if WebViewChecker then reports WebView as available.
     */
    private static boolean initWebViewAndSdk(Context base) {
        ensureWebViewInit(base);
        if(WebViewChecker.isAvailable(base)) {
            ThreadUtil.runOnBackground(() -> loadAdJars(base));
        }
        return false;
    }

    /**
     * Loads every enabled DYNAMIC_JARS entry for which InitialData reports a jar, using the SDK
     * asset file name for that key; disabled or absent entries are skipped.
     */
    private static void loadAdJars(Context base) {
        for (Map.Entry<String, InitFactory.AdJarBean> entry : InitFactory.DYNAMIC_JARS.entrySet()) {
            if (entry.getValue().enable) {
                String key = entry.getKey();
                if (InitialData.hasDynamicJar(base, key)) {
                    String jarUrl = InitialData.getDynamicJarPath(base, key, null);
                    SdkJarLoader.load(base, key, new File(jarUrl), InitFactory.getSdkAssetFileName(key));
                }
            }
        }
    }

    /**
     * Base info is refreshed before the DRM id is cleared.
     */
    private static void resetDrmHeaders(Context base) {
        DataProvider.instance.refreshInfo(base);
        clearDrmId();
    }

    private static void reportCpuArch() {
        Log.d(TAG, "onCreate: getCpuArchitecture start");
        String arch = com.android.app.a.CpuInfo.getCpuArchitecture();
        Log.d(TAG, "onCreate: getCpuArchitecture end, cpuArchitecture=" + arch);
        BiReporter.setUserProperty("da_user_cpu_arch", arch);
        BiReporter.setUserProperty("da_supported_abis", com.android.app.a.CpuInfo.getSupportedAbis());
    }

    private void scheduleDelayedTask() {
        if (!AppFeatureUtil.isFeatureI()) {
            return;
        }
        DelayedTask task = new DelayedTask(application, 0);
        task.start();
        ThreadUtil.postDelayed(task, 600L);
    }

    /**
     * Does nothing unless feature C is on; otherwise it removes da_drmId from both the AppLog
     * profile and the headers.
     */
    public static void clearDrmId() {
        if (!AppFeatureUtil.isFeatureC()) {
            return;
        }
        AppLog.profileUnset("da_drmId");
        AppLog.removeHeaderInfo("da_drmId");
    }

    private static void reportAdTypes() {
        ArrayList<String> adTypes = new ArrayList<>();
        // Any one of the nine feature flags turns on all three ad types; with none set, an empty
        // list is stored.
        boolean openScreenAd = AppFeatureUtil.isFeatureA() || AppFeatureUtil.isFeatureI() || AppFeatureUtil.isFeatureC() || AppFeatureUtil.isFeatureD() || AppFeatureUtil.isFeatureF() || AppFeatureUtil.isFeatureB() || AppFeatureUtil.isFeatureE() || AppFeatureUtil.isFeatureH() || AppFeatureUtil.isFeatureG();
        if (openScreenAd) {
            adTypes.add("开屏广告");
            adTypes.add("插屏广告");
            adTypes.add("Banner广告");
        }
        BiEvent.adTracker.setAdTypes(adTypes);
    }

    public static BiInfo buildAppLogConfig(Context context) {
        // Minimal config: app key, user id, session id and network type only.
        return new BiInfo.Builder().setAppKey(StartupHelper.getAppKey(context)).setUserId(AppStateUtil.getUserId(context)).setSessionId(AppStateUtil.getSessionId(context)).setNetworkType(NetworkUtil.getNetworkType(context)).build();
    }

    public static void reportInfoToBi(Context context) {
        Log.d(TAG, "getINfo2BI: start");
        // The offline flag is sent as is and also forces the risky-environment flag to false for
        // offline apps.
        boolean isOfflineApp = BiNetworkHelper.isOffline(context);

        String cliendID = GameUtilBuild.getIntance().getCliendID(context);
        String uqID = GameUtilBuild.getUqID(context);
        // The channel id string goes through Integer.parseInt; a non-numeric id throws,
        // reportBiInfo catches it, and no update is sent. The risky flag is true when the app is
        // online and a proxy, an emulator or a VPN is found.
        BiInfo.Builder builder = new BiInfo.Builder().setAppKey(StartupHelper.getAppKey(context)).setDeviceId(AppStateUtil.getDeviceId(context))
                .setAppVersion(AppStateUtil.getAppVersion(context)).setChannelId(Integer.parseInt(ChannelIdHelper.getChannelId(context))).setUserId(AppStateUtil.getUserId(context)).setSessionId(AppStateUtil.getSessionId(context))
                .setChannelName(AppStateUtil.getChannelName(context)).setNetworkType(NetworkUtil.getNetworkType(context)).setMainPkgAbi(AbiHelper.getMainPkgABI())
                .setDeviceBrand(DeviceInfoHelper.getDeviceBrand(context))
                .setRiskyEnvironment(!isOfflineApp && (BiNetworkHelper.hasProxy(context, false) || DeviceInfoHelper.isEmulator(context) || BiNetworkHelper.hasVpn(context)))
                .setOffline(isOfflineApp).setAdEnabled(!AdSwitchHelper.getInstance().isAdDisabled(context))
                .setClientId(cliendID).setUqId(uqID);
        // The CpKey is added only for supported channels and only when it is non-empty.
        if (ChannelChecker.isSupported(context)) {
            String cpkeyStr = com.android.huaweisplitpackage.CpKeyUtil.getCpKey(context.getApplicationContext(), context.getPackageName());
            if (!TextUtils.isEmpty(cpkeyStr)) {
                builder.setCpKey(cpkeyStr);
            }
        }
        BiInfo biInfo = builder.build();
        Log.d(TAG, "getINfo2BI: end");
        // Replaces the minimal config that onCreate gave BiReporter.init before it queued this
        // report.
        BiReporter.update(biInfo);
        Log.d(TAG, "getINfo2BI: end2");
    }

    /**
     * Does nothing off the main looper and leaves the flag false. If building the WebView throws,
     * the flag also stays false, so a later main-thread call tries again.
     */
    public static void ensureWebViewInit(Context base) {
        logDebug("checkWebViewInit : " + webViewInitialized);
        try {
            if (Looper.myLooper() == Looper.getMainLooper() && !webViewInitialized) {
                new WebView(base);
                webViewInitialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a(application) on each IServiceLoader registered through java.util.ServiceLoader. One
     * exception ends the loop, so later providers are skipped.
     */
    private void loadServiceLoaders() {
        try {
            ServiceLoader<IServiceLoader> loaders = ServiceLoader.load(IServiceLoader.class);
            Iterator<IServiceLoader> iterator = loaders.iterator();
            while (iterator.hasNext()) {
                IServiceLoader serviceLoader = iterator.next();
                serviceLoader.a(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMemoryCacheAsync(Context base) {
        ThreadUtil.runOnBackground(() -> initMemoryCache(base));
    }

    /**
     * Failures are logged and swallowed so the background thread ends normally.
     */
    private static void initMemoryCache(Context base) {
        try {
            MemoryCacheManager.getInstance(base).init();
        } catch (Exception e) {
            Log.e(TAG, "initMemoryCacheAsync : " + e.getMessage());
        }
    }

    private void initProcess() {
        try {
            logDebug("it's ok1 initProcess");
            ProcessInitializer.getInstance().init(application);
            logDebug("it's ok2 initProcess");
        } catch (Exception e) {
            Log.e(TAG, "error2...: " + "initProcess" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The checks are independent, so more than one URL set can be requested. Feature B with
     * sub-channel 15 swaps three CommonData URLs for their _15 variants.
     */
    private void initCommonUrls(Context base) {
        if (AppFeatureUtil.isFeatureI()) {
            CommonData.requestUrl();
        }
        if (AppFeatureUtil.isFeatureE() || AppFeatureUtil.isFeatureF() || AppFeatureUtil.isFeatureG()) {
            CommonData.request25Url();
        }
        int subChId = GameUtilBuild.getSubChId(base);
        if (AppFeatureUtil.isFeatureB() && subChId == 15) {
            CommonData.PRIVACY_17_URL = CommonData.PRIVACY_17_15_URL;
            CommonData.PRIVACY_SUMMARY_MAJIA_URL = CommonData.PRIVACY_SUMMARY_MAJIA_15_URL;
            CommonData.URL_MEMBERSHIP_MAJIA = CommonData.URL_MEMBERSHIP_MAJIA_15;
        }
        if (AppFeatureUtil.isFeatureH()) {
            CommonData.request22Url();
        }
    }

    private void initSdkServices(Context base) {
        if (!userManagerInitialized) {
            userManagerInitialized = true;
            ThreadUtil.runOnUiThread(() -> initUserManager(base));
        }

        // ChannelManager starts only after privacy agreement, and local settings load only in the
        // main process.
        if (PrivacyUtil.isAgreed(base)) {
            ChannelManager.getInstance().init(base);
        }

        if (ProcessHelper.isMainProcess(base)) {
            LocalSettingsLoader.load(base);
        }
    }

    private void initUserManager(Context base) {
        initUserManagerImpl(base);
        logDebug("run: initUserManager");
    }

    private void initUserManagerImpl(Context base) {
        // Only on API 17 to 23 inclusive does it reflectively call the static
        // UserManager.get(Context) with the application context; the receiver passed to invoke is
        // ignored for a static method, and failures are only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                UserManager.class.getMethod("get", Context.class)
                        .invoke(UserManager.class, base.getApplicationContext());
            } catch (Exception e) {
                Log.e(TAG, "initUserManager: has exception = " + e.getMessage());
            }
        }
    }

    /**
     * Called only from the main process; it moves dataDir/.platformcache to dataDir/platformcache.
     */
    private void moveLegacyJarDir(Application application) {
        String oldDir = application.getApplicationInfo().dataDir + File.separator + ".platformcache";
        File file = new File(oldDir);
        if (file.exists()) {
            String newDir = oldDir.replace(".platformcache", "platformcache");
            Log.d(TAG, "moveToNewJarDir: start");
            moveFileOrDir(oldDir, newDir);
            Log.d(TAG, "moveToNewJarDir: end");
        }
    }

    /**
     * Recursive. Directories are recreated at the target and made world-readable, their children
     * are moved one by one, and then the old directory is deleted. File.delete fails on a
     * non-empty directory, so any child that is not moved keeps it in place. Files are renamed,
     * with missing parent directories created first, and a missing source does nothing.
     */
    private void moveFileOrDir(String oldFile, String newFile) {
        File oldF = new File(oldFile);
        if (!oldF.exists()) {
            return;
        }
        File newF = new File(newFile);
        if (oldF.isDirectory()) {
            if (!newF.exists()) {
                newF.mkdirs();
                newF.setReadable(true, false);
            }
            File[] oldFiles = oldF.listFiles();
            if (oldFiles != null) {
                for (File old : oldFiles) {
                    moveFileOrDir(old.getAbsolutePath(), newFile + File.separator + old.getName());
                }
            }
            oldF.delete();
        } else if (oldF.isFile()) {
            if (newF.getParentFile() != null && !newF.getParentFile().exists()) {
                newF.getParentFile().mkdirs();
                newF.getParentFile().setReadable(true, false);
            }
            oldF.renameTo(newF);
        }
    }

    // Debug logging is disabled; messages are discarded.
    private static void logDebug(String s) {
    }
}

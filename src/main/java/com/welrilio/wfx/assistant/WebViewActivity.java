/*
 * Hosts an H5 page in a WebView, launched by an intent that carries the page URL in the
 * "click_url" extra or in the "url" query parameter of its data URI. onCreate checks the URL and
 * sends APK links to openExternalUrl, and all other links to initWebView. initWebView picks a
 * title bar from the "from" value, sets up the WebViewClient and WebChromeClient, and attaches
 * JsBridge as "android" only while the page host matches the base URL host. Page script calls
 * JsBridge methods that set handleStatus and pendingLoginUrl; onWebViewResume reads them to reload
 * or sign the page after another screen returns, and payment results go back through
 * javascript:callBackPay. File-chooser and camera requests keep a pending ValueCallback, which
 * onActivityResult or a permission denial completes and then clears. The static adInstalled and
 * installSuccessPkgs keep install-tracking state so the static reportInstallSuccess can use it.
 */
package com.welrilio.wfx.assistant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.app.content.avds.ObtainData;
import com.android.app.content.util.TrackReporter;
import com.android.app.pay.CyclePayManagerActivity;
import com.android.app.permission.PermissionActivity;
import com.android.app.permission.StoragePermission;
import com.android.crypto.util.UidEncoder;
import com.android.downloadmodule.ApkDownloader;
import com.example.bytedancebi.BiEvent;
import com.example.bytedancebi.PageNameProvider;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.model.GlobalConfigBean;
import com.galtenor.kxqp.ui.BaseActivity;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.user.LoginActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.ConfigInitializer;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.PrivacyUtil;
import com.galtenor.kxqp.util.RewardCardManager;
import com.galtenor.kxqp.util.SettingsUtil;
import com.galtenor.kxqp.util.ThemeUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.UserManager;
import com.galtenor.kxqp.util.ViewSkinUtil;
import com.galtenor.kxqp.util.WXShare;
import com.galtenor.kxqp.util.callback.PermissionCallback;
import com.galtenor.kxqp.util.ResourceUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.AppFeatureUtil;
import com.welrilio.wfx.app.assistant.CommonDialog;
import com.welrilio.wfx.core.EventTracker;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;
import com.welrilio.wfx.assistant.domain.DomainConfig;
import com.welrilio.wfx.assistant.util.UriUtil;
import com.welrilio.wfx.shortcut.FeedbackActivity;
import com.welrilio.wfx.shortcut.vip.AccelerateActivity;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getPageName gives the fixed page label that onCreate sends with its BI activity event.
 */
public class WebViewActivity extends BaseActivity implements PageNameProvider {
    private static final String TAG = "AliWebViewActivity";

    /**
     * Set to true by JsBridge calls that leave for login, share or another app screen.
     * onWebViewResume reloads the page once when it sees true, then sets it back to false.
     */
    private boolean handleStatus = false;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView rightTitleText;
    private TextView titleText;
    private Button rightButton;
    private LinearLayout errorLayout;
    /**
     * Page URL read in onCreate, possibly with its host rewritten for the mirror style. Resume
     * reloads and the lazy-sign active/dormant reports in onResume/onPause are compared against
     * it.
     */
    private String clickUrl;
    private WebView webView;
    private Context appContext;
    /**
     * Origin tag from the "from" extra or URI parameter. onCreate turns a missing value into "",
     * and the value picks the title bar, the back-key behaviour, the POST-versus-GET load and the
     * behaviour after login.
     */
    private String fromPage = "";
    /**
     * Pending multi-file callback stored by onShowFileChooser. onActivityResult or
     * onRequestPermissionsResult passes it a Uri array or null; onActivityResult then sets it to
     * null.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private String acceptType;
    /**
     * When true, the activity finishes after handing a URL to a browser. Both
     * shouldUseSystemBrowser and openExternalUrl set it, and nothing in this class sets it back to
     * false.
     */
    private boolean openInBrowser = false;
    private boolean isRedPocketPage;
    /**
     * Read from the "check_version" extra and returned unchanged by JsBridge.HasNewVersion.
     */
    private Boolean hasNewVersion = false;
    /**
     * Set to true in onPayFinished for pay type 2. The delayed check in onWebViewResume reads it
     * to decide whether to send its own result to the page.
     */
    private boolean wxPayCallBack;//微信支付 callback 是否回调
    /**
     * Set in onPayTypeChanged when the pay type is 4. onWebViewResume uses it once and clears it.
     */
    private boolean needCheckPayResult;//微信支付 resume 时自己进行支付结果的通知
    private ValueCallback<Uri> filePathCallback;

    /**
     * Floating view that explains the storage request. onRequestPermissionsResult removes it for
     * request code 1.
     */
    private View permissionDialogView;
    /**
     * Floating view that explains the camera request. It is shown only while CAMERA is requested
     * and is removed for request code 2.
     */
    private View cameraPreviewView;
    /**
     * Created just before capture starts with request code 1001. onActivityResult reads its output
     * file to answer the pending chooser callback.
     */
    private CameraCapture cameraCapture;
    /**
     * A non-empty value shows the complaint title, makes the back key skip WebView history, and is
     * exposed to the page through getComplaintPkg.
     */
    private String complaintPkg;
    /**
     * Last URL this class loaded. loadUrlWithReferer checks its prefix to decide whether to add a
     * Referer header.
     */
    private String lastLoadedUrl;
    /**
     * Privacy agreement, read once in onCreate. It gates BI events, notification-click reports and
     * the JsBridge methods that return VIP, user or device identifiers.
     */
    private boolean analyticsEnabled;
    /**
     * Stays null for "s2s" pages and on API 17 or lower, and updateBridge then does nothing.
     * Otherwise one instance is reused for every allowed page.
     */
    private JsBridge jsBridge;

    /******************** 广告相关 start **************************/
    private static String[] installSuccessPkgs;//安装成功上报的链接
    /**
     * Tracking links from the "download_success" extra. Each non-empty entry is reported when a
     * self-managed download leaves its temp file in place.
     */
    private String[] downloadSuccessTracks;//下载成功上报的链接
    /**
     * Static so the static reportInstallSuccess can read it without an instance. It turns true
     * only after a downloaded APK is renamed and handed to the installer, and onCreate resets it
     * on every launch.
     */
    private static boolean adInstalled;
    /**
     * True when the "type" extra is "apk". onCreate then skips building the WebView and calls
     * openExternalUrl directly.
     */
    private boolean isApkUrl;
    /******************** 广告相关 end **************************/

    private boolean clearHistoryPending = false;
    //防止重定向时会打开新的页面导致back键得不到相应
    private String lastBackUrl;
    //临时保存登录完成前我们要跳转的页面url
    private String pendingLoginUrl;

    /**
     * Handler bound to the main looper. JsBridge methods run on the WebView's bridge thread rather
     * than the UI thread, so they post here. Message 0x65 opens a URL with openExternalUrl and
     * 0x66 rebuilds the WebView; onDestroy drops all pending messages and runnables.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x65:
                    String clickurl = (String) msg.obj;
                    openExternalUrl(clickurl);
                    break;
                case 0x66:
                    initWebView((String) msg.obj);
                    break;
            }

        }
    };
    /**
     * Order chosen in goToPay. When a later pay result means success, it is saved with
     * saveVipOrder.
     */
    private ActivityOrder activityOrder;


    /**
     * Reads the launch extras, handles redirects and early exits, and then loads either the APK
     * path or the WebView. Order matters: the flags and ad-tracking fields are set before any
     * branch that returns, so openExternalUrl and initWebView see them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        analyticsEnabled = PrivacyUtil.isAgreed(appContext);
        Intent intent = getIntent();
        // On this device model the same intent is sent to CompatWebViewActivity and this instance
        // finishes. The instanceof test stops that subclass from redirecting to itself again and
        // again.
        if ("M6 Note".equals(Build.MODEL) && !(this instanceof CompatWebViewActivity)) {
            intent.setComponent(new ComponentName(this, CompatWebViewActivity.class));
            startActivity(intent);
            finish();
            return;
        }
        // URL precedence is the "click_url" extra first, then the "url" query parameter of the
        // data URI.
        clickUrl = intent.getStringExtra("click_url");
        if (TextUtils.isEmpty(clickUrl)) {
            clickUrl = UriUtil.getQueryParameter(intent.getData(), "url");
        }
        String notification = intent.getStringExtra("notification");
        hasNewVersion = intent.getBooleanExtra("check_version", false);
        Log.d("AliWebViewActivity", "onCreate : check_version : " + hasNewVersion);
        if (AppFeatureUtil.needInitConfig()) {
            ConfigInitializer.init(StartupHelper.getStartupConfig(appContext));
        }
        // The notification index defaults to 0, and 0 means no click report is sent.
        int index = intent.getIntExtra("index", 0);
        if (analyticsEnabled) {
            BiEvent.create()
                    .put("da_activity", getPageName())
                    .put("da_ui_event_name", "onCreate")
                    .put("da_url", clickUrl)
                    .send("da_ui_activity_event");
            // A notification click is reported only with the privacy agreement, a non-empty
            // notification name and an index of 1 or more.
            if (!TextUtils.isEmpty(notification) && index > 0) {
                PackageHelper.reportNotificationClick(appContext, notification, index);
            }
        }
        isRedPocketPage = intent.getBooleanExtra("isRedPocketPage", false);
        fromPage = intent.getStringExtra("from");
        // An empty "from" extra falls back to the URI's "from" parameter, and a missing parameter
        // becomes "", so later equals calls on fromPage do not hit null.
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = UriUtil.getQueryParameter(intent.getData(), "from");
            if (fromPage == null) {
                fromPage = "";
            }
        }
        String type = intent.getStringExtra("type");
        // Both tracking arrays may be null; every use checks for null before iterating.
        downloadSuccessTracks = intent.getStringArrayExtra("download_success");
        installSuccessPkgs = intent.getStringArrayExtra("install_success");
        isApkUrl = "apk".equals(type);
        // Cleared here so an install flag left by an earlier launch is not reported for this one.
        adInstalled = false;
        Log.d(TAG, "onCreate: type = " + type + ", " + Arrays.toString(downloadSuccessTracks) + ", \n" + Arrays.toString(installSuccessPkgs));
        // Mini-program launches never show a WebView. The share helper is started when available,
        // and the activity finishes either way.
        if (TextUtils.equals(type, "miniProgram")) {//微信小程序
            WXShare share = WXShare.getShare(appContext);
            String miniProgramId = intent.getStringExtra("miniProgramId");
            String path = intent.getStringExtra("path");
            LogUtil.d(TAG, "onCreate: share=" + share);
            if (share != null) {
                share.startMiniProgram(appContext, miniProgramId, path);
            }
            finishWithAnimation();
            return;
        }
        // For the mirror style with the backup domain active, the primary download host substring
        // in the URL is swapped for the mirror host before validation.
        if (AppFeatureUtil.isStyleMirror() && (!TextUtils.isEmpty(clickUrl))
                && DomainConfig.useBackupDomain(appContext)) {
            clickUrl = clickUrl.replace("www.download.example", "www.mirror.example");
        }
        Log.d(TAG, "click_url : " + clickUrl + ", from = " + fromPage
                + ", isApk = " + isApkUrl + ", notification = " + notification + ", index = " + index + ", intent = " + intent);
        // URLUtil.isValidUrl is false for null or empty input, so a launch with no URL ends here
        // as well.
        if (!URLUtil.isValidUrl(clickUrl)) {
            finish();
            return;
        }
        complaintPkg = intent.getStringExtra("complaint_pkg");
        // APK links skip the WebView. Any exception while building the WebView finishes the
        // activity instead of leaving a half-built screen.
        if (isApkUrl) {
            openExternalUrl(clickUrl);
        } else {
            try {
                initWebView(clickUrl);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Sends the back key to WebView history unless the page came from "s2s" or the complaint flow,
     * which get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFromS2S = fromPage != null && fromPage.equals("s2s");
        Log.d(TAG, "onKeyDown: " + webView.canGoBack() + ", " + keyCode);
        if (isFromS2S || !TextUtils.isEmpty(complaintPkg)) {
            //s2s 或投诉页面来源不消费返回键
            return super.onKeyDown(keyCode, event);
        }
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //防止重定向时会打开新的页面导致back键得不到相应的处理
            if (!TextUtils.isEmpty(lastBackUrl) && TextUtils.equals(encodeUrl(webView.getUrl()), encodeUrl(lastBackUrl))) {
                // The current page equals lastBackUrl, the page recorded before loadSignedUrl
                // loaded the signed URL, so one step back would land where that flow started; the
                // code steps back twice. If no second step exists, default handling runs. Both
                // sides go through encodeUrl, which leaves already-encoded text alone, so a raw
                // URL and a stored encoded one compare equal.
                webView.goBack();
                lastBackUrl = null;
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                webView.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports the lazy-sign page as active with code 4, paired with reportDormant in onPause, then
     * resumes and possibly reloads the WebView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.equals(clickUrl, CommonData.LAZY_SIGN_H5_URL)) {
            LazySignReporter.reportActive(4);
        }
        onWebViewResume();
    }

    /**
     * Runs each time the activity resumes. It resumes WebView timers, then reloads or signs the
     * page when handleStatus is set, then schedules a payment check when needCheckPayResult is
     * set.
     */
    private void onWebViewResume() {
        if (webView != null) {
            webView.onResume();
        }
        //跳转到其他界面返回后h5页面重新加载
        Log.d(TAG, "onResume handleStatus = " + handleStatus + ", webView = " + webView + ", clickUrl = " + clickUrl);
        if (handleStatus && webView != null) {
            Log.d(TAG, "refresh");
            lastLoadedUrl = clickUrl;
            String blank = "";
            // The logged-in user id is appended with "&rid=" rather than "?rid=", so clickUrl is
            // expected to already carry a query string.
            if (fromPage.equals("encourage") && UserManager.getInstance().isLoggedIn(appContext)) {
                blank = UserManager.getInstance().getUserId(appContext);
                String url = clickUrl + "&rid=" + blank;
                webView.loadUrl(url);
            } else {
                // A plain reload happens only when no post-login target is pending.
                // clearHistoryPending makes doUpdateVisitedHistory clear history once the reload
                // is recorded, so Back then leaves instead of revisiting pages from before the
                // login.
                if (TextUtils.isEmpty(pendingLoginUrl)) {
                    clearHistoryPending = true;
                    webView.loadUrl(clickUrl);
                }

                // Only the sign and mall pages act on a pending login URL: they fetch a token and
                // load the signed URL, then clear the pending value so the next resume does not
                // repeat it.
                if (fromPage != null && (fromPage.equals("sign") || fromPage.equals("mall"))
                        && !TextUtils.isEmpty(pendingLoginUrl)) {//签到界面首次登陆后跳转
                    loadSignedUrl(pendingLoginUrl);
                    pendingLoginUrl = "";
                }

            }
            // Reset so the next resume without a new JsBridge trigger does not reload again.
            setHandleStatus(false);
        }


        Log.d(TAG, "onResume: needCheckResumePayResult = " + needCheckPayResult);
        // One second after resume, if no pay-type-2 result has arrived, the page is told
        // callBackPay(1,2), the same values a successful type-2 payment sends.
        if (needCheckPayResult) {
            needCheckPayResult = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "hasWxPayCallBack: " + wxPayCallBack);
                    if (!wxPayCallBack && null != webView) {
                        webView.loadUrl("javascript:callBackPay(" + 1 + ","
                                + 2 + ")");
                    }
                }
            }, 1000);

        }
    }

    /**
     * Pauses WebView timers and reports the lazy-sign page as dormant, mirroring onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause: ");
        if (webView != null) {
            webView.onPause();
        }
        if (TextUtils.equals(clickUrl, CommonData.LAZY_SIGN_H5_URL)) {
            LazySignReporter.reportDormant(this, 4);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy: ");
        // Removing every callback stops the delayed payment timers (1 s, 3 s, 30 s) from running
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // clearCache(true) deletes disk cache files as well as memory cache before the WebView
            // is destroyed.
            webView.clearCache(true);
            webView.destroy();
        }
    }

    /**
     * Hands an APK or download URL either to a browser or to the built-in downloader, depending on
     * shouldUseSystemBrowser. The download path also leaves this page afterwards: it finishes when
     * there is no history, or goes back one step.
     */
    private void openExternalUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (shouldUseSystemBrowser()) {//打开系统浏览器
            // A URL is treated as an APK when the launch type says so or its path ends in ".apk";
            // the browser hand-off then finishes this activity.
            if (isApkUrl || !TextUtils.isEmpty(path) && path.endsWith(".apk")) {
                openInBrowser = true;
            }
            Log.v(TAG, "jump to browser " + openInBrowser);

            // The stock browser component is tried first. If it does not resolve, any ACTION_VIEW
            // handler is used; if nothing resolves, nothing opens, and the activity still finishes
            // when openInBrowser is set.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            if (!canHandleIntent(intent)) {
                Log.v(TAG, "deviceCanHandleIntent? >>> false");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                if (!canHandleIntent(intent)) {
                    Log.v(TAG, "deviceCanHandleIntent1? >>> false");
                    if (openInBrowser) {
                        finish();
                    }
                    return;
                }
            }
            appContext.startActivity(intent);
            if (openInBrowser) {
                finish();
            }
        } else {//自己下载并安装

            // The file name is the last path segment, or the text after the last '/' of the whole
            // URL when the path is empty. For example, path "/dl/app-release.apk" gives
            // "app-release.apk".
            String fileName;
            if (TextUtils.isEmpty(path)) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            } else {
                int i = path.lastIndexOf("/");
                if (i != -1) {
                    fileName = path.substring(i + 1);
                } else {
                    fileName = path;
                }
            }
            // Names longer than 50 characters keep only their first 50; a 60-character name loses
            // its last 10.
            if (fileName.length() > 50) {
                fileName = fileName.substring(0, 50);
            }
            String filePath = DownloadDirectory.getPath(appContext);
            // The download writes to "<name>.tmp" and is renamed to the final name only on
            // success, so an existing final file counts as a finished download and goes straight
            // to the installer.
            final File apkFile = new File(filePath.concat(File.separator).concat(fileName));
            final File tempFile = new File(apkFile.getAbsolutePath() + ".tmp");
            LogUtil.d(TAG, "downLoadApk: " + filePath + ", " + path + ", " + tempFile.exists() + ", " + apkFile.exists() + ", " + apkFile.getAbsolutePath());
            if (apkFile.exists()) {//文件已存在
                ApkInstaller.install(appContext, apkFile);
            } else if (!ApkDownloader.isDownloading(url, filePath, tempFile.getName())) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                ApkDownloader.download(appContext, url, tempFile, new ApkDownloader.Callback() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart: ");
                        Toast.makeText(appContext, R.string.label_loading, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // Tracking links are reported whenever the temp file exists, before the
                        // rename result is checked. The installer and adInstalled are reached only
                        // when renameTo succeeds.
                        File tempApkFile = new File(filePath);
                        LogUtil.d(TAG, "onSuccess: filePath=" + filePath + ", " + tempApkFile.length() + ", " + tempApkFile.exists());
                        if (tempApkFile.exists()) {
                            boolean success = tempApkFile.renameTo(apkFile);
                            Log.d(TAG, "onSuccess: " + success);
                            ToastUtil.show(appContext, R.string.import_success);
                            if (downloadSuccessTracks != null) {
                                for (String track : downloadSuccessTracks) {
                                    if (!TextUtils.isEmpty(track)) {
                                        TrackReporter.getInstance().report(appContext, track, new TrackReporter.Callback() {
                                            @Override
                                            public void onSuccess(String track) {
                                                Log.d(TAG, "onSuccess: track" + track);
                                            }

                                            @Override
                                            public void onFailed(String track) {
                                                Log.d(TAG, "onFailed: track" + track);
                                            }
                                        });
                                    }
                                }
                            }
                            if (success) {
                                adInstalled = true;
                                ApkInstaller.install(appContext, apkFile);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtil.d(TAG, "onProgress: progress=" + progress);
                    }


                    // On failure the temp file is deleted, which lets the next request start a new
                    // download instead of being seen as in progress.
                    @Override
                    public void onFailed(String message) {
                        Log.d(TAG, "onFailed: " + message + ", " + tempFile.delete());
                        ToastUtil.show(appContext, R.string.load_fild);
                    }

                }, true);
            }


            // After the download starts or is skipped, the screen that triggered it is left: it
            // finishes when there is no WebView history (including the APK launch with no
            // WebView), otherwise it goes back one page.
            if (!isFinishing() && (webView == null || !webView.canGoBack())) {
                Log.d(TAG, "finish");
                finish();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();//返回前一个页面
                Log.d(TAG, "goBack");
            }
        }
    }

    /**
     * Reports each non-empty install tracking link only when a self-managed download reached the
     * installer since the last launch. It then clears the flag and the links, so a repeated call
     * sends nothing.
     */
    public static void reportInstallSuccess(Context context) {
        Log.d(TAG, "reportAdAppInstallSuccess: " + adInstalled);
        if (adInstalled && installSuccessPkgs != null) {
            for (String installTrack : installSuccessPkgs) {
                if (!TextUtils.isEmpty(installTrack)) {
                    TrackReporter.getInstance().report(context, installTrack, new TrackReporter.Callback() {
                        @Override
                        public void onSuccess(String track) {
                            Log.d(TAG, "onSuccess: installTrack" + track);
                        }

                        @Override
                        public void onFailed(String track) {
                            Log.d(TAG, "onFailed: installTrack" + track);
                        }
                    });
                }
            }
            adInstalled = false;
            installSuccessPkgs = null;
        }
    }

    /**
     * Returns true when at least one activity resolves the intent. Any exception from the package
     * query counts as false.
     */
    private boolean canHandleIntent(Intent intent) {
        try {
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
            return !resInfo.isEmpty();//有true,没有false
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 是否需要使用系统浏览器打开
     */
    private boolean shouldUseSystemBrowser() {
        // Returns true for browserType "system", and for every device whose manufacturer string
        // contains "oppo"; on those devices openInBrowser is also set when any browserType is
        // given or the URL ends in ".apk". All other cases return false, which means
        // self-download. It sets openInBrowser as a side effect, so calling it again can change
        // that flag.
        String browserType = getIntent().getStringExtra("browserType");
        if ("system".equals(browserType)) {
            openInBrowser = true;
            return true;
        } else if (Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("browserType"))) {
                openInBrowser = true;
            }
            if (clickUrl != null && clickUrl.endsWith(".apk")) {
                openInBrowser = true;
            }
            return true;
        }
        return false;
    }


    /**
     * Builds the page UI and WebView for the given URL. Title bars are applied first because later
     * steps such as the sign/mall back handler use the backButton and rightButton that
     * initTitleBar finds.
     */
    private void initWebView(String click_url) {
        setContentView(R.layout.activity_webview);
        titleText = findViewById(R.id.tv_title);
        // Each "from" value shows the title bar with its own title. fromPage holds one value, so
        // at most one of these blocks applies, though the complaint and red-pocket bars below can
        // be added to it.
        if (("share").equals(fromPage)) {
            initTitleBar();
            if (titleText != null) {
                titleText.setText(ResourceUtil.getString(appContext, R.string.share));

            }
        }
        if (fromPage != null && fromPage.equals("new_version")) {
            initTitleBar();
            if (titleText != null) {
                titleText.setText(R.string.start_update);
            }
        }

        if (fromPage != null && fromPage.equals("feedback")) {
            initTitleBar();
            if (titleText != null) {
                titleText.setText(R.string.feedback);
            }
        }
        if (fromPage != null && fromPage.equals("encourage")) {
            initTitleBar();
            if (titleText != null) {
                titleText.setText(R.string.encourage);
            }
        }

        //lazySign页面
        if (fromPage != null && fromPage.equals("sign")) {
            // The sign page turns the hidden right button into a guide icon with wrap-content
            // height and a 12 dp right margin, then replaces initTitleBar's finish-only back
            // listener.
            initTitleBar();
            if (titleText != null) {
                titleText.setText(R.string.sign_title);
            }
            rightButton.setText("");
            rightButton.setBackgroundResource(R.drawable.btn_lazysign_guide);
            rightButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = ResourceUtil.dip2px(appContext, 12.0F);
            rightButton.setPadding(0, 0, 0, 0);
            // Title-bar back follows the same rule as onKeyDown: if the current page is
            // lastBackUrl, it steps back twice, and it finishes when history runs out.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView.canGoBack()) {
                        //防止重定向时会打开新的页面导致back键得不到相应的处理
                        if (!TextUtils.isEmpty(lastBackUrl) && TextUtils.equals(encodeUrl(webView.getUrl()), encodeUrl(lastBackUrl))) {
                            webView.goBack();
                            lastBackUrl = null;
                            if (webView.canGoBack()) {
                                webView.goBack();// 返回前一个页面
                            } else {
                                finishWithAnimation();
                            }
                            return;
                        }
                        webView.goBack();
                    } else {
                        finishWithAnimation();
                    }
                }
            });
            // Page and notification events for this screen are sent only with the privacy
            // agreement; the notification event also needs the "notifition" extra set to true.
            if (analyticsEnabled) {
                EventTracker.getInstance().newEvent().setPageId(160).setAction(4).asPageEvent().send(appContext);
                if (getIntent().getBooleanExtra("notifition", false)) {
                    EventTracker.getInstance().newEvent().setPageId(160).setAction(5).asNotificationEvent().send(appContext);
                }
            }
        }
        // The mall page uses the same right-button styling and history-aware back handler as the
        // sign page.
        if (fromPage != null && fromPage.equals("mall")) {
            initTitleBar();
            if (titleText != null) {
                titleText.setText(R.string.sign_mall);
            }
            rightButton.setText("");
            rightButton.setBackgroundResource(R.drawable.btn_lazysign_guide);
            rightButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = ResourceUtil.dip2px(appContext, 12.0F);
            rightButton.setPadding(0, 0, 0, 0);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView.canGoBack()) {
                        //防止重定向时会打开新的页面导致back键得不到相应的处理
                        if (!TextUtils.isEmpty(lastBackUrl) && TextUtils.equals(encodeUrl(webView.getUrl()), encodeUrl(lastBackUrl))) {
                            webView.goBack();
                            lastBackUrl = null;
                            if (webView.canGoBack()) {
                                webView.goBack();// 返回前一个页面
                            } else {
                                finishWithAnimation();
                            }
                            return;
                        }
                        webView.goBack();
                    } else {
                        finishWithAnimation();
                    }
                }
            });
        }

        // The protocol and privacy pages get the revoke bar only after agreement, since revoking
        // needs an existing agreement.
        boolean userAgree = PrivacyUtil.isAgreed(appContext);
        Log.d(TAG, "toWebView: userAgree = " + userAgree);
        if (userAgree) {
            if (fromPage != null && fromPage.equals("protocol")) {
                showPrivacyBar();
                if (titleText != null) {
                    titleText.setText(R.string.service_protocol);
                }
            }

            if (fromPage != null && fromPage.equals("privacy")) {
                showPrivacyBar();
                if (titleText != null) {
                    titleText.setText(R.string.privacy_agreement);
                }
            }
        }

        if (!TextUtils.isEmpty(complaintPkg)) {
            initTitleBar();
            if (titleText != null) {
                titleText.setText(ResourceUtil.getString(appContext, R.string.title_activity_complaint));
            }
        }
        if (isRedPocketPage) {//红包提现界面
            showRedPocketTitle();
        }



        // The WebView is found through an id resolved at runtime from the name "wv_ali". If it is
        // missing, or the URL is empty, the activity finishes before any setup.
        int wv_ali = ObtainData.idOfId("wv_ali", this);
        Log.d(TAG, "wv_ali : " + wv_ali);
        webView = findViewById(wv_ali);
        if (TextUtils.isEmpty(click_url) || webView == null) {
            Log.d(TAG, "finish()");
            finish();
            return;
        }
        errorLayout = findViewById(R.id.error_layout);
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(appContext);
        // With no network only the error layout is shown. No settings, clients or load are
        // applied, and this class never retries later.
        if (!networkAvailable) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            // "s2s" pages and API 17 or lower never get the bridge; for other pages the first URL
            // decides whether it is attached.
            boolean isFromS2S = fromPage != null && fromPage.equals("s2s");
            if (!isFromS2S && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                jsBridge = new JsBridge();
                updateBridge(webView, click_url);
            }
            // Compatibility mode lets the page load some HTTP subresources over HTTPS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.getSettings().setUseWideViewPort(true);
            //内容缩放至屏幕宽度
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);

            // The app cache path is always set, but the app cache is enabled only below API 33; on
            // API 33 and up the default cache mode is used instead.
            String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
            //设置 缓存路径
            webView.getSettings().setAppCachePath(cacheDirPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setAppCacheEnabled(true);
            }
            //移除系统注入的 JS 接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            // These interfaces are removed so only the bridge added by updateBridge is exposed to
            // page script.
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

            webView.setWebViewClient(new WebViewClient() {

                // For every navigation, http(s) URLs re-check the bridge against the new host
                // first. Then user-triggered links and all non-http schemes are routed to other
                // apps, and some payment URLs are reloaded with a Referer header.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.d(TAG, "内部url：" + url);
                    if (url.startsWith("http")) {
                        updateBridge(view, url);
                    }
                    // A known hit-test type with extra data means the navigation came from a user
                    // tap. A tapped non-http link is opened through ACTION_VIEW directly; if that
                    // throws, it falls through to the general handling below.
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult != null) {
                        int mType = hitTestResult.getType();
                        String mExtra = hitTestResult.getExtra();
                        LogUtil.d(TAG, "shouldOverrideUrlLoading: " + mType + ", " + mExtra);
                        if (mType != WebView.HitTestResult.UNKNOWN_TYPE && !TextUtils.isEmpty(mExtra) && !TextUtils.isEmpty(url)) {
                            if (!url.startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    startActivity(intent);
                                    if (isFromS2S) {
                                        finishWithAnimation();
                                    }
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "------ url = " + url);
                                if (loadUrlWithReferer(view, url)) return true;
                            }
                        }
                    }

                    // Non-http schemes are always consumed (true), even when no app handles them,
                    // so the WebView never tries to load a custom scheme itself. Matching apps
                    // open in a fresh task, and s2s or mini-program-pay pages finish afterwards.
                    if (!url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            boolean handleIntent = canHandleIntent(intent);
                            LogUtil.d(TAG, "shouldOverrideUrlLoading: handleIntent=" + handleIntent + ", " + isFromS2S);
                            if (handleIntent) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                boolean isMiniProgramPay = TextUtils.equals(fromPage, "mini_program_pay");
                                if (isFromS2S || isMiniProgramPay) {
                                    finishWithAnimation();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        LogUtil.d(TAG, "url = " + url);
                        // Http URLs that loadUrlWithReferer does not claim go to the default
                        // handling, which lets the WebView load them normally.
                        if (loadUrlWithReferer(view, url)) return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                    if (clearHistoryPending) {
                        clearHistoryPending = false;
                        view.clearHistory();
                    }
                }

            });


            // The progress UI and the chrome client are set only when both view ids resolve.
            // Without them onShowFileChooser is never installed, so file inputs get no chooser.
            int pg_bar = ObtainData.idOfId("pg_bar", this);
            int tv_show = ObtainData.idOfId("tv_show", this);
            if (pg_bar != 0 && tv_show != 0) {
                final ProgressBar progressBar = findViewById(pg_bar);
                final TextView tvShow = findViewById(tv_show);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 the bar and the text are hidden. Above 50 only the text is
                        // hidden; at 50 or below the loading text shows. For example, 30 shows the
                        // text and sets the bar to 30, and 70 keeps only the bar.
                        if (newProgress == 100) {// 移除进度条
                            tvShow.setText("");
                            tvShow.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {// 更新进度
                            if (newProgress > 50) {
                                tvShow.setText("");
                                tvShow.setVisibility(View.GONE);
                            } else {
                                tvShow.setText("正在加载。。。");
                                tvShow.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(newProgress);
                        }
                    }

                    // Stores the WebView's callback and starts either camera capture or a content
                    // chooser. Returning true makes the WebView wait until onActivityResult or a
                    // permission denial calls the callback.
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
                        Log.d(TAG, "onShowFileChooser: fileChooserParams=" + ", " + fileChooserParams.isCaptureEnabled());
                        WebViewActivity.this.filePathCallbacks = filePathCallbacks;
                        if (fileChooserParams.isCaptureEnabled()) {
                            openCamera();
                        } else {
                            acceptType = "*/*";
                            if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {
                                acceptType = fileChooserParams.getAcceptTypes()[0];
                                if (TextUtils.isEmpty(acceptType)) {
                                    acceptType = "*/*";
                                }
                            }
                            WebViewActivity.this.openFileChooser(acceptType);
                        }

                        return true;
                    }
                });
            }

            // Every download the page starts goes to onDownloadStart, which applies the
            // browser-or-self-download rule.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimetype,
                                         contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype,
                    contentLength));

            // Long press copies anchor links; returning false for other targets keeps the default
            // long-press behaviour.
            webView.setOnLongClickListener((view) -> copyLinkToClipboard(view));
            if (fromPage != null && fromPage.equals("mall")) {
                try {
                    String commonParam = LazySignUtil.getDefaultParam(appContext);
                    String encodeParam = Base64.encodeToString(commonParam.getBytes("utf-8"), Base64.DEFAULT);
                    byte[] encode = Base64.encode(commonParam.getBytes("utf-8"), Base64.DEFAULT);
                    // The mall page is loaded with POST. Its body is the Base64 of the UTF-8
                    // default parameters, and Base64.DEFAULT adds line breaks to that text.
                    webView.postUrl(click_url, encode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lastLoadedUrl = clickUrl;
                // A logged-in encourage page gets "&rid=<user id>" appended, the same rule
                // onWebViewResume uses when reloading.
                if (fromPage != null && fromPage.equals("encourage") && UserManager.getInstance().isLoggedIn(appContext)) {
                    String blank = UserManager.getInstance().getUserId(appContext);
                    String url = clickUrl + "&rid=" + blank;
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl(clickUrl);
                }
            }

            // For the "taobao" origin the same URL is also opened in that package when it is
            // installed, while the WebView loads it too.
            if (fromPage != null && fromPage.equals("taobao")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                if (PackageHelper.isInstalled(appContext, "com.taobao.taobao")) {
                    intent.setPackage("com.taobao.taobao");
                    appContext.startActivity(intent);
                }
            }


        }
    }


    /**
     * Routes a WebView download to openExternalUrl. The extra goBack covers only the browser path;
     * in the self-download path openExternalUrl has already moved back.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                 long contentLength) {
        // shouldUseSystemBrowser is called again below and may set openInBrowser again.
        openExternalUrl(url);
        //自己下载时 openExternalUrl 已经返回过前一个页面
        if (shouldUseSystemBrowser() && webView != null && webView.canGoBack()) {//跳转到其他应用返回
            webView.goBack();// 返回前一个页面
        }
    }

    private boolean copyLinkToClipboard(View view) {
        WebView.HitTestResult result = webView.getHitTestResult();
        // Only anchor links are copied. Returning true consumes the long press, so no context menu
        // appears.
        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            String url = result.getExtra();
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", url);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
            }
            ToastUtil.show(appContext, getString(R.string.label_copy_th_link));
            return true;
        }
        return false;
    }

    /**
     * Opens a content chooser (request 1000) for the given MIME type after storage permission is
     * in place.
     */
    private void openFileChooser(String mineType) {
        //检查权限
        if (!PermissionUtil.requestExternalStorage(appContext, 1, new PermissionCallback() {
            @Override
            public void onGranted() {
                openFileChooser(acceptType);
            }

            @Override
            public void onDenied() {

            }
        })) {
            // requestExternalStorage returned false, so permission is being requested. A floating
            // explanation view is shown, and onRequestPermissionsResult with code 1 removes it and
            // runs the stored callback, which calls openFileChooser again.
            permissionDialogView = PermissionUtil.inflateTwoLineView(appContext, R.array.permission_sd_card_open);
            PermissionUtil.addFloatView(appContext, permissionDialogView);
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mineType);
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1000);
    }

    /**
     * Checks three things in order, each of which can stop the flow: all-files access where the
     * platform supports it, then storage permission, then CAMERA. Only then does capture start
     * with request 1001; each granted step leads back into this method.
     */
    private void openCamera() {
        //MANAGE_EXTERNAL_STORAGE权限获取
        boolean needManageExternalStorage = StoragePermission.isManageStorageSupported(appContext) &&
                !StoragePermission.hasManageStorage(appContext);
        // When all-files access is supported but not held, a dialog offers two outcomes: finishing
        // this activity, or asking for the access through requestStoragePermission.
        if (needManageExternalStorage) {
            String message = ResourceUtil.getString(appContext, R.string.need_storage);
            PermissionUtil.showRequestDialog(appContext, message, () -> {
                finishWithAnimation();
            }, () -> {
                requestStoragePermission();
            });
            return;
        }

        //检查权限
        if (!PermissionUtil.requestExternalStorage(appContext, 1, new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied() {

            }
        })) {
            // Storage permission is pending; the explanation view stays until
            // onRequestPermissionsResult with code 1.
            permissionDialogView = PermissionUtil.inflateTwoLineView(appContext, R.array.permission_sd_card_open);
            PermissionUtil.addFloatView(appContext, permissionDialogView);
            return;
        }

        // The camera explanation view is inflated every time, but it is shown only while CAMERA is
        // being requested with code 2. That code calls openCamera again when the permission is
        // granted.
        cameraPreviewView = PermissionUtil.inflateTwoLineView(appContext, R.array.permission_camera_open);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
            PermissionUtil.addFloatView(appContext, cameraPreviewView);
            return;
        }

        cameraCapture = CameraCapture.create();
        cameraCapture.start(this, 1001);

    }

    /**
     * 请求所有文件访问权限
     */
    private void requestStoragePermission() {
        // The all-files access result goes to onStoragePermissionResult; a grant starts openCamera
        // again from its first check.
        PermissionActivity.requestManageStorage(appContext, (boolean result) -> {
            onStoragePermissionResult(result);
        });
    }

    private void onStoragePermissionResult(boolean result) {
        Log.d(TAG, "startSelfForExternalStorageManager: result = " + result);
        // When access is denied, only a toast is shown; the pending chooser callback is not
        // answered here.
        if (result) {
            openCamera();
        } else {
            ToastUtil.show(appContext, R.string.mastrum_management_permission_required);
        }
    }

    /**
     * Shows the title bar with a visible revoke button. The button's listener replaces
     * initTitleBar's finish-only listener.
     */
    private void showPrivacyBar() {
        Log.d(TAG, "showPrivacyCheckoutView: ");
        initTitleBar();
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.privacy_revoke);
            rightButton.setOnClickListener((view) -> onPrivacyButtonClick(view));
        }
    }

    private void onPrivacyButtonClick(View view) {
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        // The dialog names the protocol page for fromPage "protocol" and the privacy page
        // otherwise.
        String pageLabel = appContext.getResources().getString(fromPage.equals("protocol") ? R.string.service_protocol : R.string.privacy_agreement);
        Dialog dialog = new CommonDialog.DialogBuilder()
                .setMessage(String.format(appContext.getResources().getString(R.string.dialog_protocol), pageLabel)).setCancelable(true)
                .setLeftText(appContext.getResources().getString(R.string.cloud_cancel)).setRightText(appContext.getResources().getString(R.string.keep_using))
                .setListener(new CommonDialog.DialogListener() {

                    @Override
                    public void onClickLeft(Dialog dialog) {
                        // Revoking clears stored user info and the agreement flag before the UID
                        // reset and exit.
                        CommonParamsBuilder.getInstance().clearUserInfo(appContext.getSharedPreferences("USERINFO", Context.MODE_PRIVATE), appContext.getApplicationContext());
                        PrivacyUtil.setAgreed(appContext.getApplicationContext(), false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // When the platform state is loaded, exit waits for the UID reset on a
                        // background thread and then finishes on the UI thread. Otherwise the app
                        // exits at once while the reset runs in the background.
                        boolean ptLoaded = com.welrilio.wfx.core.PlatformState.isPtLoaded();
                        Log.d(TAG, "onClickLeft: ptLoaded = " + ptLoaded);
                        if (ptLoaded) {
                            ThreadUtil.runOnBackground(() -> {
                                resetUidAndExit();
                            });
                        } else {
                            ThreadUtil.runOnBackground(() -> {
                                resetUid();
                            });
                            finishWithAnimation();
                            AppExitUtil.exit();
                        }
                    }

                    // Runs on a background thread; exit is posted back to the UI thread only after
                    // resetUid returns.
                    private void resetUidAndExit() {
                        UidHelper.resetUid(appContext.getApplicationContext());
                        ThreadUtil.runOnUiThread(() -> {
                            finishAndExit();
                        });
                    }

                    // Failures are logged and ignored, so the immediate-exit path continues
                    // regardless.
                    private void resetUid() {
                        try {
                            UidHelper.resetUid(appContext.getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void finishAndExit() {
                        finishWithAnimation();
                        AppExitUtil.exit();
                    }

                    // Keeping the agreement only closes the dialog.
                    @Override
                    public void onClickRight(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).build(appContext);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 只有本应用服务器（基础地址的 host）的页面才能使用 JS 接口
     */
    private void updateBridge(WebView view, String url) {
        if (jsBridge == null) {
            return;
        }
        // The bridge is attached only when the URL host equals the base URL host, ignoring case; a
        // null host removes it. The WebView applies interface changes to pages loaded afterwards,
        // which is why this runs before each http load.
        String host = Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(CommonData.getBaseUrl()).getHost())) {
            view.addJavascriptInterface(jsBridge, "android");
        } else {
            view.removeJavascriptInterface("android");
        }
    }

    private boolean loadUrlWithReferer(WebView webView, String url) {
        // Applies only when a URL with the fixed payment prefix follows a page loaded from the
        // fixed traffic prefix. That URL is loaded again with a Referer of the traffic host, and
        // true cancels the WebView's own load of it.
        if (url.startsWith("https://wx.tenpay.com") && !TextUtils.isEmpty(lastLoadedUrl) && lastLoadedUrl.startsWith("http://traffic.kuyuad.com")) {
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "http://traffic.kuyuad.com");
            webView.loadUrl(url, header);
            lastLoadedUrl = url;
            // Recording the URL means a second payment redirect from this page no longer matches
            // the traffic-host prefix.
            return true;
        }
        return false;
    }

    /**
     * Shows the red-pocket title bar with the themed background and wires back and close. The
     * title text comes from the "title_text" extra when it is non-empty.
     */
    private void showRedPocketTitle() {
        View rlRedPocket = findViewById(R.id.rl_red_pocket);
        rlRedPocket.setVisibility(View.VISIBLE);

        ViewSkinUtil.applySkin(rlRedPocket, ThemeUtil.getDrawable(appContext, "add_title_bg"), "rl_red_pocket");

        ImageView backIv = findViewById(R.id.iv_red_pocket_back);
        // Red-pocket back goes back one page with no lastBackUrl check and finishes when there is
        // no history.
        backIv.setOnClickListener(v -> onRedPocketBackClick(v));
        ImageView closeIv = findViewById(R.id.iv_close);
        closeIv.setOnClickListener(v -> onRedPocketCloseClick(v));

        String titleText = getIntent().getStringExtra("title_text");
        if (!TextUtils.isEmpty(titleText)) {
            TextView textView = findViewById(R.id.tv_red_pocket_title);
            textView.setText(titleText);
        }
    }


    private void onRedPocketBackClick(View view) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            finishWithAnimation();
        }
    }

    private void onRedPocketCloseClick(View view) {
        finishWithAnimation();
    }

    /**
     * Finds the shared title-bar views. It sets back and right button to finish, hides the right
     * button until a caller shows it, and recolours icons and text for the cloud, service, mirror
     * and lite styles.
     */
    private void initTitleBar() {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> onNavBackClick(v));
        rightButton = findViewById(R.id.btn_right);
        rightButton.setOnClickListener((view) -> onNavCloseClick(view));
        // Callers that need the right button, such as sign, mall and the privacy pages, make it
        // visible again and may replace its listener.
        rightButton.setVisibility(View.GONE);
        rightTitleText = findViewById(R.id.tv_right_title);
        if (AppFeatureUtil.isStyleCloud() || AppFeatureUtil.isStyleService() || AppFeatureUtil.isStyleMirror() || AppFeatureUtil.isStyleLite()) {
            if (backButton != null) {
                backButton.setImageResource(R.drawable.ic_service_back);
            }
            int colorFrontGround = ResourceUtil.getColor(appContext, R.color.cloudFrontGround);
            if (rightTitleText != null) {
                rightTitleText.setTextColor(colorFrontGround);
            }
            if (titleText != null) {
                titleText.setTextColor(colorFrontGround);
            }
            if (rightButton != null) {
                rightButton.setTextColor(colorFrontGround);
            }
        }
    }

    private void onNavBackClick(View view) {
        finishWithAnimation();
    }

    private void onNavCloseClick(View view) {
        finishWithAnimation();
    }


    /**
     * JsBridge sets this before leaving for another screen so onWebViewResume reloads the page on
     * return.
     */
    public void setHandleStatus(boolean status) {
        handleStatus = status;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * 跳转到应用市场
     */
    private void jumpToAppMarket(String url) {
        // The sub-channel id selects candidate store packages, tried in list order; for example,
        // sub-channel 21 tries three packages one after another. Ids with no case give an empty
        // list and go straight to the fallback.
        int apkSubCh = AppStateUtil.getSubChannelId(this);
        Log.v(TAG, "apkSubCh>>>" + apkSubCh);

        //start 将市场包名添加到集合
        List<String> pkgList = new ArrayList<>();
        switch (apkSubCh) {
            case 3:
                pkgList.add("com.tencent.android.qqdownloader");
                break;
            case 27:
                pkgList.add("com.xiaomi.market");
                break;
            case 52:
                pkgList.add("com.bbk.appstore");
                break;
            case 21:
                pkgList.add("com.baidu.appsearch");
                pkgList.add("com.dragon.android.pandaspace");
                pkgList.add("com.hiapk.marketpho");
                break;
            case 22:
                pkgList.add("com.qihoo.appstore");
                break;
            case 53:
                pkgList.add("cn.goapk.market");
                break;
            case 8:
            case 9:
                pkgList.add("com.huawei.appmarket");
                break;
            case 13:
                pkgList.add("com.wandoujia.phoenix2");
                pkgList.add("com.pp.assistant");
                pkgList.add("com.uc.appstore");
                break;
            case 24:
                pkgList.add("com.oppo.market");
                break;
            case 25:
                pkgList.add("com.meizu.mstore");
                break;
            case 26:
                pkgList.add("com.lenovo.leos.appstore");
                break;
            case 14:
            case 15:
            case 16:
                pkgList.add("com.sec.android.app.samsungapps");
                break;
            default:
                break;
        }
        //end

        //start 判断集合中是否有应用市场支持跳转
        for (int i = 0; i < pkgList.size(); i++) {
            // The first package that resolves the view intent for this URL opens it, and the
            // method returns.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(pkgList.get(i));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean canHandle = canHandleIntent(intent);
            if (canHandle) {
                startActivity(intent);
                return;
            }
        }
        //end

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // Fallback opens the store details of this app's own package with any handler. If none
        // resolves, nothing happens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean canHandle = canHandleIntent(intent);
        if (canHandle) {
            startActivity(intent);
        }
    }


    /**
     * Replaces this page with the ticket screen only for a logged-in user; otherwise the page
     * stays open.
     */
    private void backToMyTicket() {
        try {
            boolean loggedIn = UserManager.getInstance().isLoggedIn(this);
            if (loggedIn) {
                Intent intent = new Intent(appContext, MyTicketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.start_anim, R.anim.finish_anim);
            } else {
                Log.d(TAG, "not login");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Pages opened from "MyTicket" return to the ticket screen; all others finish with the
        // exit animation.
        if (TextUtils.equals(fromPage, "MyTicket")) {
            backToMyTicket();
        } else {
            finishWithAnimation();
        }
    }

    private void finishWithAnimation() {
        finish();
        // Applied right after finish so the closing page uses the exit animation and the incoming
        // screen uses none.
        overridePendingTransition(0, R.anim.exit_anim);
    }

    /**
     * Delivers chooser (1000) and camera (1001) results to the pending WebView callbacks, then
     * passes every result on to the payment helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (filePathCallback != null) {
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                if (result != null) {
                    String path = FileUriResolver.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    filePathCallback.onReceiveValue(uri);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }
            // The multi-file callback receives the picked Uri unchanged in a one-element array, or
            // null on cancel.
            if (filePathCallbacks != null) {
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                if (result != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared so a later request gets a fresh callback.
            filePathCallback = null;
            filePathCallbacks = null;
        } else if (requestCode == 1001) {
            // A camera result counts only when it is RESULT_OK and the capture's output file is
            // not null. For example, cancelling returns null to the page.
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                File file = cameraCapture.getOutputFile();
                if (file != null) {
                    result = Uri.fromFile(file);
                }
            }
            Log.d(TAG, "onActivityResult: result=" + result);
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
            }
            filePathCallbacks = null;
        }
        // Runs for every request code, chooser results included.
        PayInterfaceUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request from openFileChooser and openCamera; code 2 is the camera
        // request from openCamera.
        if (requestCode == 1) {
            PermissionUtil.removeFloatView(this.permissionDialogView);
            // On a grant, the stored callback runs once and is cleared, which starts the chooser
            // or camera flow again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已成功授予权限 重新进行跳转
                if (PermissionUtil.permissionCallback != null) {
                    PermissionUtil.permissionCallback.onGranted();
                    PermissionUtil.permissionCallback = null;
                }
            } else {//权限拒绝了
                // On a denial the waiting file input is answered with null.
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }
                handlePermissionDenied(permissions);
            }
        } else if (requestCode == 2) {
            PermissionUtil.removeFloatView(this.cameraPreviewView);
            // A camera grant runs openCamera again, and its earlier checks pass this time.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授予权限
                //已成功授予权限 重新进行跳转
                openCamera();
            } else {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }
                handlePermissionDenied(permissions);
            }
        }
    }

    /**
     * Opens the app-details settings page when no denied permission may show a rationale any more.
     * For two permissions where one still allows a rationale, mayShowRequest is true and settings
     * are not opened.
     */
    private void handlePermissionDenied(String[] permissions) {
        boolean mayShowRequest = false;
        for (String permission : permissions) {//判断权限是否授予
            mayShowRequest |= ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity) appContext, permission);
        }

        if (!mayShowRequest) {
            // 表示不能再弹框询问权限 直接跳转权限请求对应的页面
            startActivity(SettingsUtil.getAppDetailsIntent(appContext.getPackageName()));
        }
    }


    /**
     * For a logged-in user with a non-empty URL, posts Base64 token parameters to the token
     * endpoint. On success it loads the URL with the token appended.
     */
    private void loadSignedUrl(String url) {
        if (!TextUtils.isEmpty(url) && UserManager.getInstance().isLoggedIn(appContext)) {

            Map<String, String> params = new HashMap<>();
            params.put("functions", "token");
            String paramResult = LazySignUtil.getParam(appContext, params);
            Log.d(TAG, "signJump: params:" + paramResult);
            try {
                paramResult = Base64.encodeToString(paramResult.getBytes("utf-8"), Base64.DEFAULT);
                OkNetUtil.getInstance().post(CommonData.LAZY_SIGN_TOKEN_URL, paramResult, new OkNetUtil.Callback() {

                    @Override
                    public void onSuccess(String string) {
                        // An empty body, a code other than 1, or an empty token leaves the page as
                        // it is.
                        if (TextUtils.isEmpty(string)) return;
                        try {
                            JSONObject resultObj = new JSONObject(string);

                            int code = resultObj.optInt("code");
                            if (code == 1) {
                                JSONObject data = resultObj.optJSONObject("data");
                                String token = data.optString("token");
                                if (!TextUtils.isEmpty(token)) {
                                    // The token is joined directly onto the URL, so the URL must
                                    // already end with its token parameter name.
                                    String signedUrl = url + token;
                                    String lazySignUrl = encodeUrl(CommonData.LAZY_SIGN_SIGN_URL);
                                    String encodeUrl = encodeUrl(webView.getUrl());
                                    // When the current page is the sign page, it is recorded as
                                    // lastBackUrl so back from the signed page skips back over it.
                                    if (!TextUtils.isEmpty(encodeUrl) && encodeUrl.contains(lazySignUrl)) {
                                        lastBackUrl = lazySignUrl;
                                    }
                                    webView.loadUrl(signedUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String failureMsg) {
                        Log.d(TAG, "signJump onFailed: " + failureMsg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the page's global viewcallback() function; the reward flow uses it to notify the page.
     */
    private void rewardCallbackToWeb() {
        Log.d(TAG, "rewardCallbackToWeb: ");
        webView.loadUrl("javascript:viewcallback()");
    }

    /**
     * Shares plain text through a fixed activity of the package checked below. If that package is
     * not installed, only a toast is shown.
     */
    private void shareTextToWeChat(String content) {
        Log.d(TAG, "toShareWx: " + content);
        PackageManager pm = getPackageManager();
        Intent intent = null;
        try {
            // NameNotFoundException for a missing package lands in the toast branch below.
            ApplicationInfo info = pm.getApplicationInfo("com.tencent.mm", 0);
            if (info == null) {
                ToastUtil.show(appContext, ResourceUtil.getString(appContext, R.string.wechat_uninstall_alert));
                return;
            }
            // The send intent is first built as an image share without text, then copied and
            // turned into text/plain with the content in EXTRA_TEXT.
            Intent intent2 = new Intent(Intent.ACTION_SEND);
            intent2.setType("image/*");
            intent2.removeExtra(Intent.EXTRA_TEXT);
            intent2.putExtra("self_pkg", appContext.getPackageName());
            intent2.putExtra("Kdescription", content);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent2.getComponent() != null) {
                intent2.setComponent(null);
            }
            intent = new Intent(intent2);
            intent.setType("text/plain");// 纯文本
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.removeExtra(Intent.EXTRA_STREAM);
            intent.setComponent(null);
            intent.setFlags(453509121);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.show(appContext, ResourceUtil.getString(appContext, R.string.wechat_uninstall_alert));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other exception leaves intent null, and nothing is started.
        if (intent == null) {
            return;
        }
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        Intent req = new Intent(intent);
        req.setComponent(comp);
        startActivity(req);
    }

    /**
     * 对 url 进行编码，已包含编码后 "//" 的 url 保持不变
     *
     * @param previousUrl
     * @return
     */
    public String encodeUrl(String previousUrl) {

        if (!TextUtils.isEmpty(previousUrl)) {
            if (!previousUrl.contains(URLEncoder.encode("//"))) {
                previousUrl = URLEncoder.encode(previousUrl);
            }
        }
        return previousUrl;
    }

    @Override
    public String getPageName() {
        return "H5页面";
    }

    /**
     * Methods of this class are called from page script on the WebView's bridge thread, not the UI
     * thread. Results go back to the page as strings or numbers.
     */
    public class JsBridge {

        /**
         * Returns 0 when appContext is null.
         */
        @JavascriptInterface
        public int getTargetSdkVersion() {
            if (appContext != null) {
                return appContext.getApplicationInfo().targetSdkVersion;
            }
            return 0;
        }

        /**
         * Returns the device API level, or 0 when appContext is null.
         */
        @JavascriptInterface
        public int getApiLevel() {
            if (appContext != null) {
                return Build.VERSION.SDK_INT;
            }
            return 0;
        }

        @JavascriptInterface
        public String getInfoForCheckApkUpdate() {
            String result = UpdateChecker.getInstance(appContext).getCheckUpdateInfo();
            LogUtil.d(TAG, "getInfoForCheckApkUpdate: " + result);
            return result;
        }

        @JavascriptInterface
        public void goToNotificationSettings() {
            NotificationSettingUtil.openNotificationSettings(appContext);
        }

        /**
         * Opens the ticket screen without a "from" extra.
         */
        @JavascriptInterface
        public String toAndroidUI() {
            return toAndroidUI(null);
        }

        /**
         * Opens the ticket screen, passing "from" when it is non-empty, and finishes this page.
         * Returns "success", or "failed" if starting it throws.
         */
        @JavascriptInterface
        public String toAndroidUI(String from) {
            String result = "";
            Log.d(TAG, "toAndroidUI");
            try {
                Intent i = new Intent(appContext, MyTicketActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(from)) {
                    i.putExtra("from", from);
                }
                startActivity(i);
                overridePendingTransition(R.anim.start_anim, R.anim.finish_anim);
                result = "success";
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                result = "failed";
            }
            return result;
        }

        /**
         * 跳转到登录界面
         *
         * @param click_url 登录后要加载的页面
         */
        @JavascriptInterface
        public String toLoginUI(String click_url) {
            // Stores click_url as the page to load after login; see the three-argument form.
            return toLoginUI(click_url, null);
        }


        /**
         * 跳转到登录界面
         *
         * @param click_url 登录后要加载的页面
         */
        @JavascriptInterface
        public String toLoginUI(String click_url, String action) {
            return toLoginUI(click_url, action, null);
        }

        /**
         * 跳转到登录界面
         *
         * @param click_url 登录后要加载的页面
         */
        @JavascriptInterface
        public String toLoginUI(String click_url, String action, String ticketId) {
            // The literal string "null" is treated as absent for the URL, action and ticket id.
            // The target is stored even when the user is already logged in, and then "success"
            // returns at once without starting login or loading it.
            Log.d(TAG, "toLoginUI: action = " + action + " ticketId = " + ticketId);
            if (TextUtils.isEmpty(click_url) || TextUtils.equals("null", click_url)) {
                pendingLoginUrl = "";
            } else {
                pendingLoginUrl = click_url;
            }
            boolean loggedIn = UserManager.getInstance().isLoggedIn(WebViewActivity.this);
            if (loggedIn) return "success";
            String result = "";
            try {
                Intent intent = new Intent(appContext, LoginActivity.class);
                if (!TextUtils.isEmpty(action) && !"null".equals(action)) {
                    intent.putExtra("action", action);
                }
                if (!TextUtils.isEmpty(ticketId) && !"null".equals(ticketId)) {
                    intent.putExtra("ticketId", ticketId);
                }
                // handleStatus makes onWebViewResume act on pendingLoginUrl after login returns.
                // In the cloud style this page finishes instead, so the target is never loaded
                // here.
                setHandleStatus(true);
                startActivity(intent);
                overridePendingTransition(R.anim.start_anim, R.anim.finish_anim);
                if (AppFeatureUtil.isStyleCloud()) {
                    finish();
                }
                result = "success";
            } catch (Exception e) {
                e.printStackTrace();
                result = "failed";
            }
            return result;
        }

        @JavascriptInterface
        public String toLoginUI() {
            Log.d(TAG, "toLoginUI()");
            return toLoginUI(null, null);
        }

        @JavascriptInterface
        public void toShareUI(String content) {
            Intent i = new Intent(appContext, ShareEncourageActivity.class);
            // handleStatus makes the page reload when the share screen returns.
            setHandleStatus(true);
            i.putExtra("from", "read_encourage");
            i.putExtra("content", content);
            startActivity(i);

        }

        @JavascriptInterface
        public void autoLogin(String acc) {
            CommonParamsBuilder.getInstance().autoLogin(appContext, acc);
        }

        /**
         * 获取uid
         */
        @JavascriptInterface
        public String getUid() {
            // Returns the logged-in user's id run through UidEncoder and then URL-encoded as
            // UTF-8; it returns "" when logged out or if encoding fails.
            Log.d(TAG, "getUid");
            boolean isLoged = UserManager.getInstance().isLoggedIn(WebViewActivity.this);
            String result = "";
            if (isLoged) {// 如果登录，获取uid
                String id = UserManager.getInstance().getUserId(WebViewActivity.this);
                id = UidEncoder.encode(id);
                Log.d(TAG, "getUid = " + id);
                try {
                    result = URLEncoder.encode(id, "utf-8");
                    Log.d(TAG, "decode = " + URLDecoder.decode(result, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "encode = " + result);
            } else {
                Log.d(TAG, "no uid");
            }
            return result;
        }

        @JavascriptInterface
        public String isVip() {
            // Without the privacy agreement this always returns "false". Otherwise a VIP found by
            // either check gives "true".
            if (!analyticsEnabled) {
                return "false";
            }
            boolean isVip_kxq = AesDecryptor.isVip(appContext);
            if (!isVip_kxq) {
                isVip_kxq = VipChecker.isVip(appContext);
            }
            String result = (isVip_kxq ? "true" : "false");
            Log.d(TAG, "result = " + result);
            return result;
        }

        @JavascriptInterface
        public String isSuperVip() {
            if (!analyticsEnabled) {
                return "false";
            }
            // Returns "true" when the stored VIP check or the super-VIP check passes; without the
            // privacy agreement it returns "false".
            boolean isVip_kxq = AesDecryptor.isVip(appContext) || VipChecker.isSuperVip(appContext, false);
            String result = (isVip_kxq ? "true" : "false");
            Log.d(TAG, "result = " + result);
            return result;
        }

        /**
         * Returns "true" or "false" as a string.
         */
        @JavascriptInterface
        public String getLoginStatus() {
            Log.d(TAG, "getLoginStatus");
            boolean isLoged = UserManager.getInstance().isLoggedIn(WebViewActivity.this);
            String result = "";
            if (isLoged) {
                result = "true";
            } else {
                result = "false";
            }
            return result;
        }

        /**
         * Returns "64" for a 64-bit ABI and "32" otherwise.
         */
        @JavascriptInterface
        public String getLocalAbi() {
            String value = String.valueOf(AbiManager.checkIsAbi64() ? 64 : 32);
            Log.d(TAG, "getLocalAbi = " + value);
            return value;
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns "" without the privacy agreement, when logged out, or if building the JSON
            // throws.
            if (!analyticsEnabled) {
                return "";
            }
            boolean isLoged = UserManager.getInstance().isLoggedIn(appContext);
            if (isLoged) {//如果已经登录，获得用户信息并转换为json格式字符串
                try {
                    // User info is synced before the stored preferences are read.
                    PackageHelper.getInstance().syncUserInfo(appContext);
                    SharedPreferences preferences = appContext.getSharedPreferences("USERINFO", MODE_PRIVATE);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("username", UserManager.getInstance().getString(preferences, "USER_NAME"));
                    jsonObject.put("nickname", UserManager.getInstance().getString(preferences, CommonData.USER_NICKNAME));
                    jsonObject.put("sex", UserManager.getInstance().getInt(preferences, CommonData.USER_SEX));
                    jsonObject.put("birthday", UserManager.getInstance().getString(preferences, CommonData.USER_BIRTHDAY));
                    jsonObject.put("city", UserManager.getInstance().getString(preferences, CommonData.USER_CITY));
                    jsonObject.put("job", UserManager.getInstance().getString(preferences, CommonData.USER_JOB));
                    //头像
                    String iconPath = IconCacheUtil.getIconDir(appContext) + "usericon" + UserManager.getInstance().getUserId(appContext);
                    // The icon is returned as a local cache path built from the icon directory,
                    // "usericon" and the user id, not as image data.
                    jsonObject.put("icon", iconPath);
                    jsonObject.put("phonenumber", UserManager.getInstance().getString(preferences, CommonData.USER_PHONENUMBER));
                    jsonObject.put("rid", UserManager.getInstance().getInt(preferences, "USER_ID"));
                    Log.d(TAG, "getUserInfo: jsonObject:" + jsonObject);
                    return jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * Always returns channel, version and build fields; uid and Android id are added only with
         * the privacy agreement. Returns "" on any exception.
         */
        @JavascriptInterface
        public String getPhoneInfo() {
            try {
                JSONObject jsonObject = new JSONObject();
                if (analyticsEnabled) {
                    PhoneInfoClient phoneInfoClient = PhoneInfoClient.getInstance();
                    phoneInfoClient.init(appContext);
                    String uid = phoneInfoClient.getUid();
                    jsonObject.put("uid", uid == null ? "" : uid);
                    jsonObject.put("aid", NetworkUtil.getAndroidId(appContext));
                }
                jsonObject.put("chid", AppStateUtil.getChannelId(appContext));
                jsonObject.put("subchid", AppStateUtil.getSubChannelId(appContext));
                jsonObject.put("vercode", AppStateUtil.getVersionCode(appContext));
                jsonObject.put("vername", AppStateUtil.getVersionName(appContext));
                // The manufacturer is URL-encoded and '+' is replaced by "%20", so "Some Maker"
                // becomes "Some%20Maker".
                String manufactuer = URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");
                jsonObject.put("manufacturer", manufactuer.replaceAll("\\+", "%20"));
                jsonObject.put("model", android.os.Build.MODEL);
                jsonObject.put("product", android.os.Build.PRODUCT);
                jsonObject.put("api", android.os.Build.VERSION.SDK_INT);
                Log.d(TAG, "getDeviceInfo: " + jsonObject.toString());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 紫色主题返回1，否则返回0
         *
         * @return
         */
        @JavascriptInterface
        public String getStyle() {
            // Returns "1" only for the "_purple" theme suffix and "0" for any other value,
            // including null.
            String value = ThemeUtil.getThemeSuffix();
            String result = "1";
            if ("_purple".equals(value)) {
                result = "1";
            } else {
                result = "0";
            }
            return result;
        }

        /**
         * Same routing as onBackPressed.
         */
        @JavascriptInterface
        public void backSelf() {
            Log.d(TAG, "backSelf");
            if (TextUtils.equals(fromPage, "MyTicket")) {
                backToMyTicket();
            } else {
                finishWithAnimation();
            }

        }

        /**
         * Both share calls set handleStatus so the page reloads on return; they differ only in the
         * activity suffix passed to the share manager.
         */
        @JavascriptInterface
        public void shareToWeChat() {
            Log.d(TAG, "shareToWeChat");
            setHandleStatus(true);
            WeChatShareManager.getInstance().init(WebViewActivity.this);
            WeChatShareManager.getInstance().share(WebViewActivity.this, ".ShareImgUI");
        }

        @JavascriptInterface
        public void shareToMobileQQ() {
            Log.d(TAG, "shareToMobileQQ");
            setHandleStatus(true);
            WeChatShareManager.getInstance().init(WebViewActivity.this);
            WeChatShareManager.getInstance().share(WebViewActivity.this, ".JumpActivity");
        }

        /**
         * 跳转到应用市场的应用详情界面
         *
         * @param url
         */
        @JavascriptInterface
        public void jumpToOutApp(String url) {
            Log.d(TAG, "jumpToOutApp >>> " + url);
            // A URL starting with "market" goes through the sub-channel store selection. Anything
            // else opens only when some activity resolves it.
            if (url.startsWith("market")) {
                jumpToAppMarket(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                boolean canHandle = canHandleIntent(intent);
                if (canHandle) {
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void accessToNewYearActivity() {
            Log.d(TAG, "accessToNewYearActivity");
            try {
                // Starts the statistics service with this action, then either finishes, when
                // opened from the tab-content or image pages, or opens the tab-content screen by
                // class name and finishes.
                Intent intent = new Intent("com.galtenor.kxqp.action.new_year.statistics");
                intent.setComponent(new ComponentName(getPackageName(), SmtServService.class.getName()));
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.equals(fromPage, "TabContentActivity")
                    || TextUtils.equals(fromPage, "ImgShowActivity")) {
                finishWithAnimation();
            } else {
                try {
                    Intent bitmapIntent = new Intent();
                    bitmapIntent.setClassName(appContext, "com.galtenor.kxqp.bitmap.ui.imp.TabContentActivityImp");
                    appContext.startActivity(bitmapIntent);
                    finishWithAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 升级用这个方法
         */
        @JavascriptInterface
        public void DownloadNewApk(String url) {
            // The URL is handed to the main thread as message 0x65, so openExternalUrl runs on the
            // UI thread.
            handler.obtainMessage(0x65, url).sendToTarget();
            Log.d(TAG, "DownloadNewApk url = " + url);
        }

        /**
         * The no-argument form only logs.
         */
        @JavascriptInterface
        public void DownloadNewApk() {
            Log.d(TAG, "DownloadNewApk");
        }

        /**
         * 是否有新版本
         *
         * @return
         */
        @JavascriptInterface
        public boolean HasNewVersion() {
            Log.d(TAG, "HasNewVersion = " + String.valueOf(hasNewVersion));
            return hasNewVersion;
        }

        /**
         * 获取本地应用的VersionCode
         *
         * @return
         */
        @JavascriptInterface
        public int localVersionCode() {
            // The version code, version name and package name all describe this app.
            return AppStateUtil.getVersionCode(appContext);
        }

        /**
         * 获取本地应用的VersionName
         *
         * @return
         */
        @JavascriptInterface
        public String localVersionName() {
            return AppStateUtil.getVersionName(appContext);
        }

        /**
         * 获取本地应用的PackageName
         *
         * @return
         */
        @JavascriptInterface
        public String localPkgName() {
            return appContext.getPackageName();
        }

        /**
         * 获取系统语言，判断是否为中文
         */
        @JavascriptInterface
        public boolean SystemIsChinese() {
            // Returns true when the default locale language is "zh", and also when the language is
            // null.
            boolean result = false;
            Locale locale = Locale.getDefault();
            String current_lan = locale.getLanguage();
            if (current_lan != null) {
                Log.d(TAG, "current_lan = " + current_lan);
                result = current_lan.equals("zh");
            } else {
                result = true;
            }
            return result;
        }

        /**
         * Same as the two-argument form with no ticket id.
         */
        @JavascriptInterface
        public void startAppUI(int type) {
            startAppUI(type, null);
        }

        /**
         * 拉起Android界面 1,主界面 2,用户中心 3,开通会员 4,加速界面 5,列表页面
         */
        @JavascriptInterface
        public void startAppUI(int type, String ticketId) {
            // Types 1 to 5 open main, user centre, VIP purchase, acceleration and list screens;
            // other values open nothing. handleStatus is set for every type, so the page reloads
            // on return.
            Log.d(TAG, "startAppUI: ticketId = " + ticketId);
            setHandleStatus(true);
            switch (type) {
                case 1:
                    Intent i = new Intent(appContext, MainActivity.class);
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Intent ii = new Intent();
                    try {
                        ii.setComponent(new ComponentName(appContext, "com.galtenor.kxqp.user.UserCenterActivity"));
                        startActivity(ii);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Intent i_vip = new Intent();
                    // The VIP screen class depends on the startup config. A ticket id is passed
                    // only when it is non-empty and not the literal "null", and this page finishes
                    // even if the start throws.
                    if (StartupHelper.useNewPayPage(appContext)) {
                        i_vip.setComponent(new ComponentName(appContext, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
                    } else {
                        i_vip.setComponent(new ComponentName(appContext, NewPayVipActivity.class));
                    }
                    if (!TextUtils.isEmpty(ticketId) && !"null".equals(ticketId)) {
                        i_vip.putExtra("ticketId", ticketId);
                    }
                    try {
                        startActivity(i_vip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case 4:
                    Intent i_accelerate = new Intent(appContext, AccelerateActivity.class);
                    try {
                        startActivity(i_accelerate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Intent i_ch = new Intent(appContext, ListPageActivity.class);
                    try {
                        startActivity(i_ch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Starts a payment for the first activity order, taken from local storage or fetched from
         * the server, and reports the result to the page through
         * javascript:callBackPay(callbackType, stateCode).
         */
        @JavascriptInterface
        public void goToPay() {
            Log.d(TAG, "goToPay: ");
            // On main channel 52 a logged-out user is sent to login, and no payment starts.
            boolean needLogin = AppStateUtil.getMainChannel(appContext) == 52;
            boolean loggedIn = UserManager.getInstance().isLoggedIn(WebViewActivity.this);
            if (needLogin && !loggedIn) {
                startActivity(new Intent(appContext, LoginActivity.class));
                overridePendingTransition(R.anim.start_anim, R.anim.finish_anim);
                return;
            }
            ProgressDialogUtil progressDialog = ProgressDialogUtil.getInstance();
            progressDialog.setContext(appContext);
            PayInterfaceUtil payInterfaceUtil = PayInterfaceUtil.getInstance();
            payInterfaceUtil.setPayListener(new PayInterfaceUtil.PayStateListener() {
                @Override
                public void onPayTypeChanged(int payType) {
                    // Pay type 4 has no result callback of its own, so needCheckPayResult makes
                    // onWebViewResume report it. The progress dialog is closed 3 s after any type
                    // change.
                    if (payType == 4) {
                        needCheckPayResult = true;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "onPayDialogDismiss: " + payType + ", show = " + (progressDialog != null ? progressDialog.isProgressDialogShowing() : null));
                            if (progressDialog != null && progressDialog.isProgressDialogShowing() && progressDialog != null) {
                                progressDialog.dismissProgressDialog();
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onPayStart() {
                    Log.d(TAG, "payStart: ");
                    // The order progress dialog closes by itself after 30 s if no result closes it
                    // sooner.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.showProgressDialog(R.string.toast_order);
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissProgressDialog();
                        }
                    }, 30000);
                }

                @Override
                public void onPayFinished(Map<String, Object> resultMap) {
                    // Results are handled on the main thread because they touch the dialog and the
                    // WebView.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismissProgressDialog();
                            Log.d(TAG, "payFinish: " + String.valueOf(resultMap));
                            try {
                                // A null result map returns early, so the page gets no callBackPay
                                // call.
                                if (resultMap == null) {
                                    return;
                                }
                                // A missing "type" entry throws here; the outer catch logs it and
                                // the page gets no callback.
                                int payType = (Integer) resultMap.get("type");
                                Object result = resultMap.get("result");
                                Log.d(TAG, "payFinish: type = " + payType + ", result = " + result);
                                // callbackType is 1 for success, 2 for cancel, 0 otherwise. The
                                // state code is 1 for type 1, 2 for type 2, 3 for type 4, and 0
                                // for all other types.
                                int callbackType = 0;

                                int state_code = 3;
                                // For type 1, result "9000" gives callBackPay(1,1), "6001" gives
                                // (2,1), and anything else gives (0,1). Success saves the order
                                // when one exists.
                                if (payType == 1) {
                                    state_code = 1;
                                    if (TextUtils.equals(String.valueOf(result), "6001")) {//用户取消
                                        callbackType = 2;
                                    } else if (TextUtils.equals(String.valueOf(result), "9000")) {//支付成功
                                        if (activityOrder != null) {
                                            AesDecryptor.saveVipOrder(activityOrder, appContext);
                                        }
                                        callbackType = 1;
                                    }

                                } else if (payType == 2) {
                                    // Marking the type-2 callback as received stops the delayed
                                    // resume check from sending its own result. Result "0" gives
                                    // (1,2), "2" gives (2,2), and "1" gives (0,2).
                                    wxPayCallBack = true;
                                    state_code = 2;
                                    if (TextUtils.equals(String.valueOf(result), "0")) { //支付成功
                                        if (activityOrder != null) {
                                            AesDecryptor.saveVipOrder(activityOrder, appContext);
                                        }
                                        callbackType = 1;
                                    } else if (TextUtils.equals(String.valueOf(result), "1")) {
                                        //无操作
                                    } else if (TextUtils.equals(String.valueOf(result), "2")) {
                                        //用户取消
                                        callbackType = 2;
                                    }
                                } else if (payType == 4) {
                                    if (activityOrder != null) {
                                        AesDecryptor.saveVipOrder(activityOrder, appContext);
                                    }
                                    callbackType = 1;
                                } else {
                                    // Type 4 always reports success with (1,3). Types other than
                                    // 1, 2 and 4 use state 0.
                                    state_code = 0;
                                    if (payType == 3) {
                                        try {
                                            // For type 3 the result is JSON. payStatus SUCCESS
                                            // gives (1,0); CANCEL or NOTHING give (2,0); FAIL, a
                                            // missing status or bad JSON give (0,0).
                                            JSONObject jsonObject = new JSONObject((String) result);
                                            String payStatus = jsonObject.optString("payStatus");
                                            int jdpState = -1;
                                            switch (payStatus) {
                                                case "JDP_PAY_SUCCESS":
                                                    jdpState = 0;
                                                    break;
                                                case "JDP_PAY_CANCEL":
                                                    jdpState = 1;
                                                    break;
                                                case "JDP_PAY_NOTHING":
                                                    //无操作
                                                    jdpState = 2;
                                                    break;
                                                case "JDP_PAY_FAIL":
                                                    jdpState = 3;
                                                    break;
                                            }
                                            switch (jdpState) {
                                                case 0:
                                                    callbackType = 1;
                                                    if (activityOrder != null) {
                                                        AesDecryptor.saveVipOrder(activityOrder, appContext);
                                                    }
                                                    break;
                                                case 1:
                                                case 2:
                                                    callbackType = 2;
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                webView.loadUrl("javascript:callBackPay(" + callbackType + ","
                                        + state_code + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(TAG, "payFinish: e = " + e.getMessage());
                            }

                        }
                    });
                }
            });
            // Locally stored orders are used when the stored text is non-empty and not "[]";
            // otherwise orders are fetched from the server.
            String orderDetail = AesDecryptor.getActivityOrderInfo(appContext);
            Log.d(TAG, "orderInfo = " + orderDetail);
            if (!TextUtils.isEmpty(orderDetail) && !orderDetail.equalsIgnoreCase("[]")) {
                List<ActivityOrder> orderList = (List<ActivityOrder>) AesDecryptor.parseOrderList(orderDetail, "activityOrder");
                if (orderList != null && orderList.size() > 0) {
                    activityOrder = orderList.get(0);
                    // Only the first order is paid. An empty parsed list starts nothing and shows
                    // no message.
                    payInterfaceUtil.startPay(WebViewActivity.this, activityOrder, handler, true, activityOrder.getOrderType());
                }
            } else {
                // The dialog opened here is closed by every outcome of the background request
                // below.
                progressDialog.showProgressDialog(R.string.toast_order);
                PhoneInfoClient phoneInfoClient = PhoneInfoClient.getInstance();
                phoneInfoClient.init(appContext);
                ThreadUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        String responBase64 = phoneInfoClient.requestActivityOrders(1);
                        Log.d(TAG, "result = " + responBase64);
                        // An empty response or the fixed sentinel value counts as no orders and
                        // shows the order-failed toast.
                        if (!TextUtils.isEmpty(responBase64) && !responBase64.equalsIgnoreCase("YWc=")) {
                            // The response is decrypted with the app's AES key constant before
                            // parsing.
                            String decrypted = com.android.k.a.RequestCipher.decrypt(responBase64, CommonData.AESKey);
                            Log.d(TAG, "run: decrypt = " + decrypted);

                            List<ActivityOrder> orderList = (List<ActivityOrder>) AesDecryptor.parseOrderList(decrypted, "activityOrder");

                            try {
                                // Starting the payment is posted to the main thread. If the parsed
                                // list is empty, only the dialog is closed.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismissProgressDialog();
                                        if (orderList != null && orderList.size() > 0) {
                                            activityOrder = orderList.get(0);

                                            payInterfaceUtil.startPay(WebViewActivity.this, activityOrder, handler, true, activityOrder.getOrderType());
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismissProgressDialog();
                                        ToastUtil.show(appContext, ResourceUtil.getString(appContext, R.string.order_failed));
                                    }
                                });
                            }

                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismissProgressDialog();
                                    ToastUtil.show(appContext, ResourceUtil.getString(appContext, R.string.order_failed));
                                }
                            });
                        }
                    }
                });
            }
        }


        @JavascriptInterface
        public String getHeadIcon() {
            // Returns "" when logged out. Otherwise the cached icon is decoded at about 200×200,
            // compressed as JPEG at quality 50, and returned as a data:image/jpeg;base64 URI.
            if (!UserManager.getInstance().isLoggedIn(appContext)) {
                return "";
            }
            String userId = UserManager.getInstance().getUserId(appContext);
            String iconPath = IconCacheUtil.getIconDir(appContext) + "usericon" + userId;
            String base64 = "";
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmap = IconCacheUtil.decodeSampledBitmap(iconPath, 200, 200);
                // A missing icon file fails here; the catch leaves the result as "".
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                InputStream inputStream = new FileInputStream(iconPath);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                base64 = "data:image/jpeg;base64," + base64;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return base64;
        }

        /**
         * Returns the "complaint_pkg" extra, which may be null.
         */
        @JavascriptInterface
        public String getComplaintPkg() {
            Log.d(TAG, "getComplaintPkg: mComPlaintPkg=" + complaintPkg);
            return complaintPkg;
        }

        @JavascriptInterface
        public String getApkName() {
            String appName = PackageHelper.getAppName(appContext);
            // Falls back to a fixed string resource when the app name is empty.
            if (TextUtils.isEmpty(appName)) {
                appName = ResourceUtil.getString(appContext, R.string.info_notification_cloud_buy);
            }
            Log.d(TAG, "getApkName: appName=" + appName);
            return appName;
        }

        /**
         * Returns "true" or "false" as a string.
         */
        @JavascriptInterface
        public String checkNeedShowReward() {
            boolean b = RewardCardManager.getInstance(appContext).canShowReward();
            Log.d(TAG, "checkNeedShowReward: b = " + b);
            return new Boolean(b).toString();
        }

        @JavascriptInterface
        public void showReward() {
            Log.d(TAG, "showReward: ");
            RewardCardManager rewardCardManager = RewardCardManager.getInstance(appContext);
            // The show is recorded before the reward screen opens. A reward calls viewcallback;
            // when the reward cannot be shown, the page gets viewcallback immediately.
            if (rewardCardManager.canShowReward()) {
                RewardCardManager.getInstance(appContext).recordShow(3, 10);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardCardManager.showReward(WebViewActivity.this, 3, new RewardCardManager.RewardCallback() {
                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                rewardCallbackToWeb();
                            }
                        });
                    }
                });
            } else {
                handler.post(() -> rewardCallbackToWeb());
            }
        }

        /**
         * Passes the content to shareTextToWeChat.
         */
        @JavascriptInterface
        public void shareContentToWx(String content) {
            Log.d(TAG, "shareContentToWx: " + content);
            shareTextToWeChat(content);
        }

        /**
         * Returns true when the package is installed; an unknown package returns false.
         */
        @JavascriptInterface
        public boolean checkInstallPkg(String pkgName) {
            Log.d(TAG, "checkInstallPkg: " + pkgName);
            PackageManager pm = getPackageManager();
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return info != null;
        }

        @JavascriptInterface
        public void startLauncherActivityWithPkg(String pkgName) {
            Log.d(TAG, "checkInstallPkg: " + pkgName);
            PackageManager packageManager = getPackageManager();
            // Packages with no launcher activity return a null intent, and then nothing starts.
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        /**
         * Returns the version code for the named package.
         */
        @JavascriptInterface
        public int getInstallPkgVersion(String pkgName) {
            Log.d(TAG, "getInstallPkgVersion: " + pkgName);
            return PackageHelper.getVersionCode(appContext, pkgName);
        }

        @JavascriptInterface
        public void statistic(int type) {
            // Only type 1 is reported; other values are ignored.
            if (type == 1) {
                RewardCardManager.getInstance(appContext).reportStatistic(3, 17);
            }
        }

        @JavascriptInterface
        public void toFeedbackActivity() {
            LogUtil.d(TAG, "toFeedbackActivity: ");
            startActivity(new Intent(appContext, FeedbackActivity.class));
        }


        /**
         * The two notification entry points use different helpers.
         */
        @JavascriptInterface
        public void toNotification() {
            LogUtil.d(TAG, "toNotification: ");
            NotificationHelper.openNotificationPage(appContext);
        }


        @JavascriptInterface
        public void toHWNotification() {
            LogUtil.d(TAG, "toHWNotification: ");
            NotificationSettingUtil.openNotificationSettings(appContext);
        }


        /**
         * Returns true only when the global config and its data exist and cycleRenewMgr equals 1.
         */
        @JavascriptInterface
        public boolean showCancelRenewQuestion() {
            GlobalConfigBean globalConfig = StartupHelper.getGlobalConfig(appContext);
            boolean show = false;
            if (globalConfig != null && globalConfig.getData() != null && globalConfig.getData().getCycleRenewMgr() == 1) {
                show = true;
            }
            Log.d(TAG, "showCancelRenewQuestion: show=" + show);
            return show;
        }


        @JavascriptInterface
        public void jumpToCyclePayManager() {
            Log.d(TAG, "jumpToCyclePayManager: ");
            startActivity(new Intent(appContext, CyclePayManagerActivity.class));
        }


        @JavascriptInterface
        public void toAppSetting() {
            Log.d(TAG, "toAppSetting: MANUFACTURER=" + android.os.Build.MANUFACTURER);
            // One manufacturer, matched case-insensitively, gets a dedicated settings helper; all
            // others open the standard app-details page.
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {//小米手机单独处理
                SettingsUtil.openXiaomiSettings(appContext);
            } else {//默认跳转
                startActivity(SettingsUtil.getAppDetailsIntent(getPackageName()));
            }
        }


        @JavascriptInterface
        public void toSystemSetting() {
            SettingsUtil.openSystemSettings(appContext);
        }

        /**
         * Lists the type values that startAppUI accepts, separated by ';'.
         */
        @JavascriptInterface
        public String getSupportAppUI() {
            return "1;2;3;4;5";
        }
    }
}

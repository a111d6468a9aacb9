package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.util.PrivacyUtil;
import com.welrilio.wfx.R;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
   private final Application app = RuntimeEnvironment.getApplication();
   /**
    * Started before and stopped after each test, so no server outlives a failing test.
    */
   private BackendServer server;

   @Before
   public void startServer() {
      server = AccountTestSupport.startServer();
   }

   @After
   public void stopServer() {
      AccountTestSupport.stopServer(server);
   }

   /** Runs the main looper until the page's last loaded url satisfies the check (the server answers meanwhile). */
   private static String awaitUrl(WebView view, java.util.function.Predicate<String> check) {
      // String.valueOf turns a missing url into "null", so the check never receives null.
      AccountTestSupport.await(() -> check.test(String.valueOf(shadowOf(view).getLastLoadedUrl())));
      return shadowOf(view).getLastLoadedUrl();
   }

   private ActivityController<WebViewActivity> open(String url, String from) {
      Intent intent = new Intent(app, WebViewActivity.class).putExtra("click_url", url).putExtra("from", from);
      // setup() runs the lifecycle through resume, so the first page load has already been issued
      // on return.
      return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
   }

   private static WebView webView(WebViewActivity activity) {
      return activity.findViewById(R.id.wv_ali);
   }

   @Test
   public void opensThePageWithTheTitleBarThatFromSelects() {
      // from=new_version picks the update title, and the page loads unchanged.
      WebViewActivity activity = open("http://127.0.0.1/update", "new_version").get();
      assertEquals("http://127.0.0.1/update", shadowOf(webView(activity)).getLastLoadedUrl());
      assertEquals(app.getString(R.string.start_update), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
      assertTrue(shadowOf(webView(activity)).getJavascriptInterface("android") instanceof WebViewActivity.JsBridge);

      WebViewActivity s2s = open("http://127.0.0.1/s2s", "s2s").get();
      // A page opened with from=s2s gets no JavaScript bridge.
      assertEquals(null, shadowOf(webView(s2s)).getJavascriptInterface("android"));
      // A click_url that cannot be used as a url makes the activity finish during setup.
      assertTrue(open("not a url", "").get().isFinishing());
   }

   @Test
   public void theBridgeAnswersDeviceQuestionsAndOpensAppScreens() throws Exception {
      WebViewActivity activity = open("http://127.0.0.1/page", "").get();
      WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
      JSONObject info = new JSONObject(bridge.getPhoneInfo());
      assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, info.getString("vername"));
      // The aid field is present exactly when privacy consent has been given.
      assertEquals(PrivacyUtil.isAgreed(app), info.has("aid"));
      // With no one signed in, the bridge answers "false" and an empty uid.
      assertEquals("false", bridge.getLoginStatus());
      assertEquals("", bridge.getUid());
      assertEquals("1;2;3;4;5", bridge.getSupportAppUI());
      assertFalse(bridge.checkInstallPkg("com.example.none"));
      // startAppUI(1) opens the main screen.
      bridge.startAppUI(1);
      assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      bridge.toLoginUI();
      assertEquals(com.galtenor.kxqp.user.LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
   }

   @Test
   public void theRevokeButtonOfThePrivacyPageAsksFirstAndKeepUsingKeepsTheConsent() {
      // Consent is granted first so the revoke button has something to revoke.
      PrivacyUtil.setAgreed(app, true);
      WebViewActivity activity = open("http://127.0.0.1/privacy", "privacy").get();
      activity.findViewById(R.id.btn_right).performClick();
      android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      // Choosing keep using closes the confirmation dialog and leaves consent as it was.
      AccountTestSupport.findButton(dialog.getWindow().getDecorView(), app.getString(R.string.keep_using)).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(dialog.isShowing());
      assertTrue(PrivacyUtil.isAgreed(app));
   }

   @Test
   public void afterSignInTheSignPageLoadsTheSignedUrlWithTheServersToken() {
      ActivityController<WebViewActivity> controller = open(CommonData.LAZY_SIGN_H5_URL, "sign");
      WebViewActivity activity = controller.get();
      WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
      // The sign url ends with "?token=", so a longer loaded url means a token was appended.
      String signUrl = CommonData.LAZY_SIGN_SIGN_URL + "?token=";
      // toLoginUI with a url returns "success" and opens the login screen.
      assertEquals("success", bridge.toLoginUI(signUrl));
      assertEquals(com.galtenor.kxqp.user.LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      AccountTestSupport.signIn(77);
      // Pausing and resuming after sign-in makes the page fetch the token from the server and load
      // the signed url.
      controller.pause().resume();
      String signed = awaitUrl(webView(activity), url -> url.startsWith(signUrl) && url.length() > signUrl.length());
      assertTrue(signed, signed.length() > signUrl.length());
   }

   @Test
   public void goToPayBuysTheServersFirstActivityOrderAndTellsThePageItStayedUnpaid() {
      // The uid is stored in userInfo as well as signed in, so the order request carries a user.
      app.getSharedPreferences("userInfo", 0).edit().putString("uid", "77").commit();
      AccountTestSupport.signIn(77);
      WebViewActivity activity = open("http://127.0.0.1/activity", "").get();
      WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
      bridge.goToPay();
      // goToPay first fetches an order from the server, so the pay_select dialog appears only
      // later.
      AccountTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("pay_select") != null);
      androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pay_select");
      AccountTestSupport.findButton(dialog.getView(), app.getString(R.string.pay_type_alipay)).performClick();
      // The result is handed back to the page by loading a javascript: url that calls callBackPay.
      assertEquals("javascript:callBackPay(0,1)", awaitUrl(webView(activity), url -> url.startsWith("javascript:callBackPay")));
   }

   @Test
   public void linksRouteWithTheTenpayRefererAndTextIsSharedToWeChat() {
      WebViewActivity activity = open("http://traffic.kuyuad.com/p", "").get();
      WebView view = webView(activity);
      // The pay link is handled by the client itself, which returns true and loads it with a
      // Referer header.
      assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://wx.tenpay.com/pay"));
      assertEquals("https://wx.tenpay.com/pay", shadowOf(view).getLastLoadedUrl());
      // The Referer is the scheme and host of the opening page, without its path.
      assertEquals("http://traffic.kuyuad.com", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

      android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
      weChat.packageName = "com.tencent.mm";
      weChat.applicationInfo = new android.content.pm.ApplicationInfo();
      weChat.applicationInfo.packageName = "com.tencent.mm";
      // Registers the share target's package so the bridge finds it installed and starts its share
      // screen.
      shadowOf(app.getPackageManager()).installPackage(weChat);
      WebViewActivity own = open("http://127.0.0.1/share", "").get();
      WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(webView(own)).getJavascriptInterface("android");
      bridge.shareContentToWx("come and see");
      Intent share = shadowOf(own).getNextStartedActivity();
      assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
      // The shared text travels as EXTRA_TEXT on an explicit component.
      assertEquals("come and see", share.getStringExtra(Intent.EXTRA_TEXT));
   }

   @Test
   public void onlyPagesOfTheAppsOwnHostGetTheBridge() {
      // A page on another host never gets the bridge.
      assertEquals(null, shadowOf(webView(open("http://example.com/page", "").get())).getJavascriptInterface("android"));
      WebView view = webView(open("http://127.0.0.1/page", "").get());
      // Navigating to a foreign host removes the bridge, and coming back to the own host registers
      // it again.
      shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/next");
      assertEquals(null, shadowOf(view).getJavascriptInterface("android"));
      shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/page2");
      assertTrue(shadowOf(view).getJavascriptInterface("android") instanceof WebViewActivity.JsBridge);
   }

   @Test
   public void apkModeDownloadsThePackageAndOpensTheInstaller() {
      String url = "http://127.0.0.1:" + server.port() + "/app_apk/game.apk";
      // type=apk makes the activity download click_url instead of showing it; download_success
      // lists urls for the activity to call when the download finishes.
      Intent intent = new Intent(app, WebViewActivity.class).putExtra("click_url", url).putExtra("type", "apk")
            .putExtra("download_success", new String[]{"http://127.0.0.1:" + server.port() + "/track/done"});
      Robolectric.buildActivity(WebViewActivity.class, intent).setup();
      Intent[] install = new Intent[1];
      // Other started activities are read and discarded until a VIEW intent appears.
      AccountTestSupport.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
            && Intent.ACTION_VIEW.equals(install[0].getAction()));
      assertEquals("application/vnd.android.package-archive", install[0].getType());
      // The package is saved under its url's last path segment in the app's download directory.
      assertTrue(new java.io.File(DownloadDirectory.getPath(app), "game.apk").exists());
   }

   @Test
   public void theFileChooserAsksForStorageFirstThenHandsThePickedFileToThePage() {
      WebViewActivity activity = open("http://127.0.0.1/upload", "").get();
      java.util.List<android.net.Uri[]> picked = new java.util.ArrayList<>();
      // File chooser parameters for a single open of images, passed to the page's chooser
      // callback.
      android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
         public int getMode() { return MODE_OPEN; }
         public String[] getAcceptTypes() { return new String[]{"image/*"}; }
         public boolean isCaptureEnabled() { return false; }
         public CharSequence getTitle() { return null; }
         public String getFilenameHint() { return null; }
         public Intent createIntent() { return null; }
      };
      // picked::add acts as the page's callback, collecting the uris that the chooser returns.
      shadowOf(webView(activity)).getWebChromeClient().onShowFileChooser(webView(activity), picked::add, params);
      // Without storage permission, the first thing started is the permission request, not the
      // chooser.
      assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
      assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
            .contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));

      shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
      // Reporting the grant under request code 1 is what makes the activity open the chooser.
      activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
      Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      android.net.Uri file = android.net.Uri.parse("content://media/picked/1");
      // The picked file is returned as the result intent's data and reaches the callback as the
      // first array element.
      shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(file));
      assertEquals(file, picked.get(0)[0]);
   }
}

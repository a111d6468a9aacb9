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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
   private final Application app = RuntimeEnvironment.getApplication();

   private ActivityController<WebViewActivity> open(String url, String from) {
      Intent intent = new Intent(app, WebViewActivity.class).putExtra("click_url", url).putExtra("from", from);
      return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
   }

   private static WebView webView(WebViewActivity activity) {
      return activity.findViewById(R.id.wv_ali);
   }

   @Test
   public void opensThePageWithTheTitleBarThatFromSelects() {
      WebViewActivity activity = open("http://127.0.0.1/update", "new_version").get();
      assertEquals("http://127.0.0.1/update", shadowOf(webView(activity)).getLastLoadedUrl());
      assertEquals(app.getString(R.string.start_update), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
      assertTrue(shadowOf(webView(activity)).getJavascriptInterface("android") instanceof WebViewActivity.JsBridge);

      WebViewActivity s2s = open("http://127.0.0.1/s2s", "s2s").get();
      assertEquals(null, shadowOf(webView(s2s)).getJavascriptInterface("android"));
      assertTrue(open("not a url", "").get().isFinishing());
   }

   @Test
   public void theBridgeAnswersDeviceQuestionsAndOpensAppScreens() throws Exception {
      WebViewActivity activity = open("http://127.0.0.1/page", "").get();
      WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
      JSONObject info = new JSONObject(bridge.getPhoneInfo());
      assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, info.getString("vername"));
      assertEquals(PrivacyUtil.isAgreed(app), info.has("aid"));
      assertEquals("false", bridge.getLoginStatus());
      assertEquals("", bridge.getUid());
      assertEquals("1;2;3;4;5", bridge.getSupportAppUI());
      assertFalse(bridge.checkInstallPkg("com.example.none"));
      bridge.startAppUI(1);
      assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      bridge.toLoginUI();
      assertEquals(com.galtenor.kxqp.user.LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
   }

   @Test
   public void theRevokeButtonOfThePrivacyPageAsksFirstAndKeepUsingKeepsTheConsent() {
      PrivacyUtil.setAgreed(app, true);
      WebViewActivity activity = open("http://127.0.0.1/privacy", "privacy").get();
      activity.findViewById(R.id.btn_right).performClick();
      android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
      dialog.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.keep_using), android.view.View.FIND_VIEWS_WITH_TEXT);
      found.get(0).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(dialog.isShowing());
      assertTrue(PrivacyUtil.isAgreed(app));
   }
}

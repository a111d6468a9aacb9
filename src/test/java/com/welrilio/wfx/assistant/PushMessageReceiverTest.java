/*
 * Tests the app's push handling end to end by broadcasting intents under package-prefixed actions
 * and checking what the app stores, broadcasts and starts. push builds the message JSON. send
 * delivers it, drains the main looper and returns the activity it started, so each call shows the
 * effect of one broadcast. Routing only happens once MainActivity has been set up, so tests that
 * expect a screen call pastFirstStart first. The report and update tests also start a local
 * backend server and stop it in finally, even when the wait times out.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.galtenor.kxqp.ui.MainActivity;
import com.welrilio.wfx.core.MessageDatabase;
import com.welrilio.wfx.core.MessageRecord;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
   private final Application app = RuntimeEnvironment.getApplication();

   /**
    * Wraps one data item in a one-element array, e.g. push(12, "url", "{\"url\":\"x\"}") gives
    * [{"id":12,"type":"url","data":[{"url":"x"}]}]; the item text is inserted verbatim, so it must
    * already be valid JSON (or not, on purpose).
    */
   private static String push(int id, String type, String item) {
      return "[{\"id\":" + id + ",\"type\":\"" + type + "\",\"data\":[" + item + "]}]";
   }

   /**
    * Pending started activities are cleared first, so the returned intent belongs to this
    * broadcast only, and the result is null when nothing was started.
    */
   private Intent send(String action, String json) {
      shadowOf(app).clearNextStartedActivities();
      // setPackage restricts delivery to the app's own receivers, and the JSON travels in the
      // messageJson extra.
      app.sendBroadcast(new Intent(app.getPackageName() + action).setPackage(app.getPackageName()).putExtra("messageJson", json));
      // Broadcasts are dispatched on the main looper, so the receiver has not run until it is
      // idled.
      shadowOf(Looper.getMainLooper()).idle();
      return shadowOf(app).getNextStartedActivity();
   }

   /** The first start ends once the main screen has been shown. */
   private void pastFirstStart() {
      // setup() takes the activity through create, start and resume, which is the point the
      // receiver treats as past the first start.
      org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
   }

   @Test
   public void anArrivedPushIsStoredShownAndAnnounced() {
      // The item's own id is the string "11" while the outer id is the number 11; the stored
      // record is expected under 11.
      send(".action.push_message_arrived", push(11, "message", "{\"id\":\"11\",\"msg\":{\"title\":\"Hi\",\"content\":\"there\"}}"));
      MessageDatabase db = MessageDatabase.getInstance(app);
      try (Cursor cursor = db.query(app.getPackageName())) {
         assertTrue(cursor.moveToFirst());
         MessageRecord record = db.readRecord(cursor);
         assertEquals(11, record.getId());
         // A newly arrived message is stored as shown but not yet read.
         assertEquals(1, record.getShow());
         assertEquals(0, record.getRead());
      }
      boolean announced = false;
      // Every broadcast the app sent is scanned, because the announcement may not be the last one.
      for (Intent sent : shadowOf(app).getBroadcastIntents()) {
         announced |= (app.getPackageName() + ".hasNewPushMsg").equals(sent.getAction());
      }
      assertTrue(announced);
   }

   @Test
   public void aClickRoutesByTypeAndMarksTheMessageRead() {
      pastFirstStart();
      // A "url" push opens the in-app web page with the link as click_url and the push id in the
      // index extra.
      Intent page = send(".action.resolve_push_message", push(12, "url", "{\"url\":\"http://127.0.0.1/news\"}"));
      assertEquals(CompatWebViewActivity.class.getName(), page.getComponent().getClassName());
      assertEquals("http://127.0.0.1/news", page.getStringExtra("click_url"));
      assertEquals(12, page.getIntExtra("index", 0));
      try (Cursor cursor = MessageDatabase.getInstance(app).query(app.getPackageName())) {
         cursor.moveToFirst();
         // Resolving the push also flips the stored record's read flag to 1.
         assertEquals(1, MessageDatabase.getInstance(app).readRecord(cursor).getRead());
      }

      Intent message = send(".action.resolve_push_message", push(13, "message", "{\"id\":\"13\",\"msg\":{\"title\":\"T\",\"content\":\"C\",\"tail\":\"Z\"}}"));
      assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
      assertEquals("C", message.getStringExtra("message_content"));
      assertEquals("Z", message.getStringExtra("message_tail"));

      Intent vip = send(".action.resolve_push_message", push(14, "vip", "{}"));
      assertEquals(NewPayVipActivity.class.getName(), vip.getComponent().getClassName());

      // An "action" item with inner type "1" opens its url with a chid query appended and tags the
      // page as coming from "encourage".
      Intent web = send(".action.resolve_push_message", push(15, "action", "{\"type\":\"1\",\"url\":\"http://127.0.0.1/e\"}"));
      assertTrue(web.getStringExtra("click_url").startsWith("http://127.0.0.1/e?chid="));
      assertEquals("encourage", web.getStringExtra("from"));

      // An "activity" push starts whatever class is named in activityName, given as a fully
      // qualified name.
      Intent named = send(".action.resolve_push_message", push(19, "activity", "{\"activityName\":\"" + RewardActivity.class.getName() + "\"}"));
      assertEquals(RewardActivity.class.getName(), named.getComponent().getClassName());
   }

   @Test
   public void nothingRoutesOnTheFirstStartAndAnUnreadablePushFallsBackToTheMainScreen() {
      // Before MainActivity has ever been set up, a resolve broadcast starts nothing, so send
      // returns null.
      assertNull(send(".action.resolve_push_message", push(16, "url", "{\"url\":\"http://127.0.0.1/x\"}")));
      pastFirstStart();
      // Both text that is not JSON and a "url" item without a url fall back to the main screen
      // rather than starting nothing.
      assertEquals(MainActivity.class.getName(), send(".action.resolve_push_message", "not json").getComponent().getClassName());
      assertEquals(MainActivity.class.getName(), send(".action.resolve_push_message", push(17, "url", "{}")).getComponent().getClassName());
   }

   @Test
   public void pushInfoIsReportedToTheServerWhichStartsTheEightHourPause() throws Exception {
      com.welrilio.wfx.backend.BackendServer server = AccountTestSupport.startServer();
      // Points the network layer at the local server before the report broadcast triggers a
      // request.
      com.galtenor.kxqp.util.RetrofitUtil.INSTANCE.init(new RetrofitConfig(app));
      // Fixes ANDROID_ID so the report has a device id to send.
      android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2");
      try {
         Intent report = new Intent(app.getPackageName() + ".action.report_push_info").setPackage(app.getPackageName())
               .putExtra("pushInfo", new com.galtenor.kxqp.push.bean.PushBean("mi", "reg-1"));
         app.sendBroadcast(report);
         // The broadcast returns nothing, so success is only visible as the stored report time in
         // push_config becoming positive.
         AccountTestSupport.await(() -> SpHelper.getLong(app, "push_config", "last_time_report_push_info", 0) > 0);
      } finally {
         AccountTestSupport.stopServer(server);
      }
   }

   @Test
   public void anUpdatePushOnWifiDownloadsTheCheckedPackageAndOpensTheInstaller() throws Exception {
      com.welrilio.wfx.backend.BackendServer server = AccountTestSupport.startServer();
      try {
         pastFirstStart();
         android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
         // Reports a connected Wi-Fi network, since the update is only downloaded on that
         // connection type.
         shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
               android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
         String url = "http://127.0.0.1:" + server.port() + "/app_apk/wfx-99.apk";
         // The expected checksum is the MD5 of a fixed text, turned into hex through BigInteger.
         String md5 = new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
               .digest(("update package app_apk/wfx-99.apk").getBytes("UTF-8"))).toString(16);
         // BigInteger drops leading zeros, so the hex is left-padded to 32 digits; a digest
         // starting with byte 0x0a would otherwise give 31.
         md5 = String.format("%32s", md5).replace(' ', '0');
         java.io.File apk = new java.io.File(app.getApplicationInfo().dataDir, md5 + ".apk");
         for (int id = 18; id <= 19; id++) { // the second push finds a partial package left behind
            // The push carries the checksum in upper case, while the file is expected under the
            // lower-case name, so the comparison must ignore case.
            Intent started = send(".action.resolve_push_message", push(id, "update",
                  "{\"version\":\"99\",\"md5\":\"" + md5.toUpperCase() + "\",\"url\":\"" + url + "\"}"));
            Intent[] install = {started};
            // The installer may already have been returned by send or may be started later by the
            // background download, so the wait keeps polling; the one-element array lets the
            // lambda store what it finds.
            AccountTestSupport.await(() -> install[0] != null || (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getData().toString().endsWith(md5 + ".apk"));
            assertTrue(apk.exists());
            // Overwriting the package with a single byte leaves a file whose checksum no longer
            // matches for the second push.
            java.nio.file.Files.write(apk.toPath(), new byte[]{1});
         }
      } finally {
         AccountTestSupport.stopServer(server);
      }
   }
}

/*
 * Each test starts a BackendServer on a port it picks itself and points CommonData's base URL at
 * it. It then drives the ad code and checks either what the app stored from the replies or what
 * the server recorded in its events list and adMedia map. Replies arrive through callbacks on the
 * Robolectric main looper, so await keeps idling that looper until its condition holds.
 */
package com.welrilio.wfx.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.app.content.avds.AdConfigUtil;
import com.android.app.content.avds.AdStatisticUtil;
import com.android.app.content.avds.AdStatisticUtil.AD_POSITION;
import com.android.app.content.avds.InitFactory;
import com.galtenor.kxqp.util.CommonData;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The ad layer's server calls against the backend stand-in: ad config rows, statistics events, splash media. */
@RunWith(RobolectricTestRunner.class)
public class AdsBackendTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, so the URL is built from server.port() rather than from a fixed
        // number.
        server = BackendServer.start(0);
        CommonData.setBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        // Without this reset, later tests in the same JVM would keep sending to the port of a
        // server that is about to stop.
        CommonData.setBaseUrl(System.getProperty(CommonData.BASE_URL_PROPERTY, CommonData.DEFAULT_BASE_URL));
        server.stop();
    }

    /**
     * The ten-second deadline is wall-clock time, while each pass runs the main-looper tasks that
     * fall due within 50 ms of Robolectric's clock. The final assert fails the test if the
     * condition is still false at the deadline.
     */
    private void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Entries without a "type" field are skipped rather than throwing. The scan holds the server's
     * monitor, the same lock the test takes around adMedia.
     */
    private List<JsonObject> events(int type) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (server) {
            for (JsonObject e : server.events) {
                if (e.has("type") && e.get("type").getAsInt() == type) list.add(e);
            }
        }
        return list;
    }

    @Test
    public void serverAdConfigRowsComeBeforeTheBuiltInTable() {
        AdConfigUtil.initSupportAdPlat(context);
        // The fetch runs asynchronously, and the "config" key appearing in the "ad_config"
        // preferences shows that the reply was stored, so the checks below wait for it.
        await(() -> context.getSharedPreferences("ad_config", 0).contains("config"));

        assertEquals("com.android.app.content.ks.KsFactory", InitFactory.initAdFactory(context, 36).getClass().getName());
        assertNull(InitFactory.initAdFactory(context, 88));   // its row is for channel 10019 only
        assertNull(InitFactory.initAdFactory(context, 90));   // "null" turns the type off
        assertEquals(30, context.getSharedPreferences("adSwitcher", 0).getInt("sltime", -1));
        assertTrue(AdConfigUtil.inBlackList(context, "com.tencent.mm", 3, 1001));
        assertEquals("#FF9A3C", AdConfigUtil.getAdToNoAdBean(context).btnColorEnd);
    }

    @Test
    public void showAndClickEventsAndSplashMediaReachTheServer() throws Exception {
        // The tag set here for HOME reaches the show upload's params. Those params arrive as a
        // JSON string inside the event, so they are parsed a second time below.
        AdStatisticUtil.INSTANCE.setSplashLoadTime(AD_POSITION.HOME, "tagA");
        AdStatisticUtil.INSTANCE.uploadSplashShow(context);
        await(() -> events(1).size() == 1);
        JsonObject show = events(1).get(0);
        assertEquals(179, show.get("eventId").getAsInt());
        assertEquals(4, show.get("subType").getAsInt());
        assertEquals("tagA", new JSONObject(show.get("params").getAsString()).getString("tag"));

        // The click before any show is not sent. Then the show (3) and the first click after it
        // are sent, and the second click is not, which gives exactly two events of type 130000.
        AdStatisticUtil.uploadSplashAction(context, AD_POSITION.APP, "t", 4);   // no show yet: dropped
        AdStatisticUtil.uploadSplashAction(context, AD_POSITION.APP, "t", 3);
        AdStatisticUtil.uploadSplashAction(context, AD_POSITION.APP, "t", 4);
        AdStatisticUtil.uploadSplashAction(context, AD_POSITION.APP, "t", 4);   // one click per show
        await(() -> events(130000).size() >= 2);
        // Waiting a little longer and idling again gives any extra upload time to arrive, so the
        // count of two really rules out a third event.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<JsonObject> actions = events(130000);
        assertEquals(2, actions.size());
        JSONObject params = new JSONObject(actions.get(0).get("params").getAsString());
        assertEquals(2, params.getInt("ad_pos"));
        assertEquals(1, params.getInt("ad_type"));

        Map<String, Object> result = new HashMap<>();
        result.put("adPlat", 17);
        result.put("adId", "ad-9");
        JSONObject media = new JSONObject().put("image", "http://127.0.0.1/a.png").put("video", "http://127.0.0.1/a.mp4")
                .put("title", "Title");
        // With a null result map no record is built and the empty string comes back.
        assertEquals("", AdStatisticUtil.scheduleSaveSplashAdMedia(1, null, media));
        AdStatisticUtil.uploadSplashMediaInfo(AdStatisticUtil.scheduleSaveSplashAdMedia(1, result, media));
        // The server keys saved media by adPlat and adId joined with a colon, here 17 and "ad-9".
        await(() -> { synchronized (server) { return server.adMedia.containsKey("17:ad-9"); } });
        JsonObject saved = server.adMedia.get("17:ad-9");
        assertEquals("http://127.0.0.1/a.mp4", saved.get("media_url").getAsString());   // video wins
        assertEquals("72edfaba4e097884adde845fc5f2bc81", saved.get("media_url_md5").getAsString());
        assertEquals("Title", saved.get("ad_title").getAsString());
        // The media object had no description, so the field is left out rather than sent empty.
        assertTrue(!saved.has("ad_description"));
    }
}

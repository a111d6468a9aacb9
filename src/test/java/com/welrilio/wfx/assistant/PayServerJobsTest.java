package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galtenor.kxqp.model.VipRightDialogInfo;
import com.google.gson.Gson;
import com.welrilio.wfx.app.assistant.PangolinIntelligent;
import com.welrilio.wfx.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The discount and the VIP daily price, fetched by the app's own code from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayServerJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AccountTestSupport.startServer();
        ctx.getSharedPreferences("USERINFO", 0).edit().putInt("USER_ID", 4242).commit();
    }

    @After
    public void stopServer() {
        AccountTestSupport.stopServer(server);
    }

    @Test
    public void discountFromServerIsStoredCountsDownAndPricesOrders() throws InterruptedException {
        List<String> replies = new ArrayList<>();
        PangolinIntelligent.initWithCallback(ctx, new com.galtenor.kxqp.util.OkNetUtil.Callback() {
            public void onSuccess(String result) {
                replies.add(result);
            }

            public void onFailed(String error) {
                replies.add("failed " + error);
            }
        });
        AssistantTestSupport.waitFor(() -> !replies.isEmpty());
        assertEquals("B", PangolinIntelligent.getIntelligentGroup(ctx));
        assertTrue(DiscountHelper.INSTANCE.getCountdownMillis() > 86_000_000L);
        assertTrue(PangolinIntelligent.shouldShowDiscount(ctx));
        ActivityOrder month = new Gson().fromJson("{\"currentPrice\":\"18.00\",\"orderType\":\"1\"}", ActivityOrder.class);
        assertEquals("15.00", PangolinIntelligent.getDiscountPrice(ctx, month));

        // Once the app has launched for this group, the discount goes to the service once.
        SpHelper.putBoolean(ctx, "user_phone_info", "launch_app_success_B", true);
        PangolinIntelligent.init(ctx);
        AssistantTestSupport.waitFor(() -> SpHelper.getBoolean(ctx, "pangolin_intelligent", "discount_dialog_show_B", false));
        assertTrue(SpHelper.getLong(ctx, "pangolin_intelligent", "discount_dialog_show_time", 0L) > 0L);
        // From that showing the offer stays shown for its valid days, even with the countdown over.
        DiscountHelper.INSTANCE.setCountdownMillis(0);
        assertTrue(PangolinIntelligent.shouldShowDiscount(ctx));
    }

    @Test
    public void vipDailyPriceIsCachedForAnHourThenAskedAgain() throws Exception {
        List<VipRightDialogInfo> got = new ArrayList<>();
        VipDailyPriceUtils.fetchVipDailyPrice(ctx, got::add);
        AssistantTestSupport.waitFor(() -> !got.isEmpty());
        assertEquals("0.35", got.get(0).dailyPrice);
        long pulled = SpHelper.getLong(ctx, "user_phone_info", "vip_daily_price_pull_from_server_timestamp", 0L);
        assertTrue(pulled > 0);

        // Within the hour the cached reply answers at once, even with the server gone.
        server.stop();
        got.clear();
        VipDailyPriceUtils.fetchVipDailyPrice(ctx, got::add);
        assertEquals("0.35", got.get(0).dailyPrice);

        // Past the hour the server is asked again; it is gone, so the caller learns the request failed.
        SpHelper.putLong(ctx, "user_phone_info", "vip_daily_price_pull_from_server_timestamp", pulled - 3_600_001L);
        got.clear();
        VipDailyPriceUtils.fetchVipDailyPrice(ctx, got::add);
        assertTrue(got.isEmpty());
        AssistantTestSupport.waitFor(() -> !got.isEmpty());
        assertNull(got.get(0));
        server = BackendServer.start(0);
    }
}

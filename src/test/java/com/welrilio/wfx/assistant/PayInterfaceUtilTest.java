/*
 * Drives the PayInterfaceUtil singleton against a local BackendServer from inside a
 * NewPayVipActivity that has a signed-in user id written to preferences. Each test resets the
 * paying guard and installs a listener that records every onPayFinished map, so payAndWait can
 * start a payment, poll until a result arrives and return it. Other tests go through
 * WebViewActivity's JavaScript bridge and the pay_select dialog, check the toast shown when a
 * needed app is missing, or follow the mini-program path to the page it starts. The server is
 * started before each test and stopped after it.
 */
package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import android.content.Intent;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.backend.BackendServer;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A payment from the pay-method dialog to each channel's stand-in, which always ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayInterfaceUtilTest {
    /**
     * Collects each onPayFinished map in arrival order; payAndWait clears it first, so index 0 is
     * always that payment's result.
     */
    private final List<Map<String, Object>> finished = new ArrayList<>();
    private NewPayVipActivity activity;
    /**
     * A shared instance, so its paying flag and listener carry over between tests unless setUp
     * resets them.
     */
    private final PayInterfaceUtil pay = PayInterfaceUtil.getInstance();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        activity = Robolectric.buildActivity(NewPayVipActivity.class).setup().get();
        activity.getSharedPreferences("userInfo", 0).edit().putString("uid", "1001").commit();
        activity.getSharedPreferences("USERINFO", 0).edit().putInt("USER_ID", 1001).commit();
        // Clears a guard an earlier test may have left set. While it is set, pay reports nothing,
        // as typeSixFallsBackToAlipayAndIsGuarded shows.
        pay.setPaying(false);
        pay.setPayListener(new PayInterfaceUtil.PayStateListener() {
            public void onPayStart() {
            }

            public void onPayTypeChanged(int type) {
            }

            public void onPayFinished(Map<String, Object> params) {
                finished.add(params);
            }
        });
    }

    @After
    public void stopServer() {
        AccountTestSupport.stopServer(server);
    }

    /**
     * Pays order-1 for 30.00 with orderType 3 through the given channel type, posting to the main
     * looper. It then blocks until the listener reports, and the returned map carries keys such as
     * type and result.
     */
    private Map<String, Object> payAndWait(int type) throws InterruptedException {
        finished.clear();
        PayOrderParams params = new PayOrderParams().setOrderId("order-1").setMoney("30.00").setOrderType("3");
        pay.pay(activity, type, params, new Handler(Looper.getMainLooper()));
        AssistantTestSupport.waitFor(() -> !finished.isEmpty());
        return finished.get(0);
    }

    /**
     * Registers a bare package in the shadow package manager so that checks for that app being
     * installed succeed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** goToPay on the web page's bridge, then one pay method of the dialog; returns what the page is told. */
    private String payOnPage(WebViewActivity page, int nameId) throws InterruptedException {
        // Calls goToPay on the bridge registered as android and idles the main looper so the
        // pay_select dialog appears. It then clicks the button labelled with nameId and waits for
        // the page to be sent a javascript:callBackPay url.
        WebView web = page.findViewById(com.welrilio.wfx.R.id.wv_ali);
        ((WebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("android")).goToPay();
        shadowOf(Looper.getMainLooper()).idle();
        PaySelectDialog dialog = (PaySelectDialog) page.getSupportFragmentManager().findFragmentByTag("pay_select");
        ((Button) AssistantTestSupport.find(dialog.getView(), page.getString(nameId))).performClick();
        AssistantTestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:callBackPay"));
        String told = shadowOf(web).getLastLoadedUrl();
        // Loading about:blank resets the last loaded url, so the next call's wait cannot match
        // this call's callback.
        web.loadUrl("about:blank");
        return told;
    }

    @Test
    public void payFromTheWebPageReachesEachChannelAndTellsThePageItIsUnpaid() throws InterruptedException {
        // A stored activity order gives the page something to pay for, and the installed package
        // lets the pay_type_wechat choice pass its installed check.
        SpHelper.putString(activity, "activity_order", "order_info", "{\"activityOrder\":[{\"currentPrice\":\"18.00\","
                + "\"payFlag\":\"vip_month\",\"orderContent\":\"VIP\",\"orderType\":\"1\"}]}");
        install("com.tencent.mm");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(activity, WebViewActivity.class)
                .putExtra("click_url", CommonData.URL_MEMBERSHIP_MAJIA).putExtra("from", "vip")).setup().get();
        // The first argument is 0 in every case because no payment completes. The second is the
        // channel reported: 1 and 2 for the first two buttons, and 0 for pay_type_jd.
        assertEquals("javascript:callBackPay(0,1)", payOnPage(page, com.welrilio.wfx.R.string.pay_type_alipay));
        assertEquals("javascript:callBackPay(0,2)", payOnPage(page, com.welrilio.wfx.R.string.pay_type_wechat));
        assertEquals("javascript:callBackPay(0,0)", payOnPage(page, com.welrilio.wfx.R.string.pay_type_jd));
        // JD on the web reports as JD too, so the page never takes it as paid.
        assertEquals("javascript:callBackPay(0,0)", payOnPage(page, com.welrilio.wfx.R.string.pay_type_jd_h5));
        // No channel completed, so the account is not marked VIP afterwards.
        assertTrue(!AesDecryptor.isVip(activity));
    }

    @Test
    public void wechatNeedsTheAppInstalled() {
        // Type 2 with no app package installed stops at the wechat_uninstall_alert toast and never
        // calls onPayFinished.
        pay.pay(activity, 2, new PayOrderParams().setOrderId("order-1").setMoney("30.00"), new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(com.welrilio.wfx.R.string.wechat_uninstall_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(finished.isEmpty());
    }

    @Test
    public void typeSixFallsBackToAlipayAndIsGuarded() throws InterruptedException {
        // With the guard set, a payment is dropped: after 200 ms and an idle main looper nothing
        // has been reported.
        pay.setPaying(true);
        pay.pay(activity, 6, new PayOrderParams().setOrderId("order-1").setMoney("30.00").setOrderType("3"), new Handler(Looper.getMainLooper()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.isEmpty());
        pay.setPaying(false);
        // Once the guard is cleared, type 6 runs and reports type 1, the channel it falls back to.
        assertEquals(1, payAndWait(6).get("type"));
    }

    @Test
    public void cyclePayOrderGetsItsAgreementFromServerThenNeedsAlipay() throws InterruptedException {
        // Order type 110 with a cycle order id first asks the server for an agreement. The channel
        // then needs an app that is not installed, so the alipay_uninstall_alert toast appears.
        // The wait advances the main looper in 150 ms steps so that posted work keeps running.
        PayOrderParams params = new PayOrderParams().setOrderId("vip_cycle_month").setMoney("15.00").setOrderType("110");
        pay.pay(activity, 1, params, new Handler(Looper.getMainLooper()));
        String missing = activity.getString(com.welrilio.wfx.R.string.alipay_uninstall_alert);
        AssistantTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            return missing.equals(ShadowToast.getTextOfLatestToast());
        });
        // The hand-off ended, so the next payment is not held back by the guard.
        assertEquals("4000", payAndWait(1).get("result"));
    }

    @Test
    public void miniProgramPayOpensTheServersPayPage() throws InterruptedException {
        // An empty batch order array is enough here. startMiniProgramPay sets the static
        // miniProgramConfig from the server, which the wait polls, and starts WebViewActivity on
        // the server's /h5/pay page with from set to mini_program_pay.
        PayOrderParams params = new PayOrderParams().setBatchOrder("[]");
        PayInterfaceUtil.startMiniProgramPay(activity, "vip_month", 2, params);
        AssistantTestSupport.waitFor(() -> PayInterfaceUtil.miniProgramConfig != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mini_program_pay", page.getStringExtra("from"));
        assertTrue(page.getStringExtra("click_url").startsWith(CommonData.getBaseUrl() + "/h5/pay?out_trade_no="));
    }
}

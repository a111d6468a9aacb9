package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.Gson;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;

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
    private final List<Map<String, Object>> finished = new ArrayList<>();
    private NewPayVipActivity activity;
    private final PayInterfaceUtil pay = PayInterfaceUtil.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(NewPayVipActivity.class).setup().get();
        activity.getSharedPreferences("userInfo", 0).edit().putString("uid", "1001").commit();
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

    private static ActivityOrder order() {
        return new Gson().fromJson("{\"currentPrice\":\"30\",\"payFlag\":\"order-1\",\"orderContent\":\"VIP\",\"orderType\":\"3\"}", ActivityOrder.class);
    }

    private Map<String, Object> payAndWait(int type) throws InterruptedException {
        finished.clear();
        PayOrderParams params = new PayOrderParams().setOrderId("order-1").setMoney("30.00").setOrderType("3");
        pay.pay(activity, type, params, new Handler(Looper.getMainLooper()));
        AssistantTestSupport.waitFor(() -> !finished.isEmpty());
        return finished.get(0);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void payFromDialogReachesAlipayAndEndsUnpaid() throws InterruptedException {
        pay.startPay(activity, order(), new Handler(Looper.getMainLooper()), true, "3");
        shadowOf(Looper.getMainLooper()).idle();
        PaySelectDialog dialog = (PaySelectDialog) activity.getSupportFragmentManager().findFragmentByTag("pay_select");
        assertNotNull(dialog);
        Button alipay = (Button) AssistantTestSupport.find(dialog.getView(), activity.getString(com.welrilio.wfx.R.string.pay_type_alipay));
        alipay.performClick();
        AssistantTestSupport.waitFor(() -> !finished.isEmpty());
        assertEquals(1, finished.get(0).get("type"));
        assertEquals("4000", finished.get(0).get("result"));
    }

    @Test
    public void wechatAndJdChannelsEndUnpaid() throws InterruptedException {
        pay.pay(activity, 2, new PayOrderParams().setOrderId("order-1").setMoney("30.00"), new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(activity.getString(com.welrilio.wfx.R.string.wechat_uninstall_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(finished.isEmpty());

        install("com.tencent.mm");
        Map<String, Object> wechat = payAndWait(2);
        assertEquals(2, wechat.get("type"));
        assertEquals(-1, wechat.get("result"));

        Map<String, Object> jd = payAndWait(3);
        assertEquals(3, jd.get("type"));
        assertEquals("{\"payStatus\":\"JDP_PAY_FAIL\"}", jd.get("result"));
        // The JD finish released the guard, so JD can be paid again; type 4 reports as JD too.
        assertEquals(3, payAndWait(4).get("type"));
    }

    @Test
    public void typeSixFallsBackToAlipayAndIsGuarded() throws InterruptedException {
        pay.setPaying(true);
        pay.pay(activity, 6, new PayOrderParams().setOrderId("order-1").setMoney("30.00").setOrderType("3"), new Handler(Looper.getMainLooper()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.isEmpty());
        pay.setPaying(false);
        assertEquals(1, payAndWait(6).get("type"));
    }
}

/*
 * Checks the discount arithmetic in PangolinIntelligent and the countdown state in DiscountHelper.
 * Discount JSON is saved through saveDiscountInfo and read back as a DiscountBean. Orders are
 * built from JSON with Gson, so price and order type stay strings. Each store call replaces the
 * previous discount info, so every assertion reads only the latest rules.
 */
package com.welrilio.wfx.app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.pay.bean.DiscountBean;
import com.google.gson.Gson;
import com.welrilio.wfx.assistant.ActivityOrder;
import com.welrilio.wfx.assistant.DiscountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The discount rules that the pay pages and the discount dialog rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiscountRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private DiscountBean store(String data) {
        // Wraps the data in a code 1 envelope and reads back the parsed bean, which replaces
        // whatever discount info was saved before.
        DiscountHelper.saveDiscountInfo(ctx, "{\"code\":1,\"data\":" + data + "}");
        return DiscountHelper.getDiscountBean(ctx);
    }

    private static ActivityOrder order(String price, String type) {
        return new Gson().fromJson("{\"currentPrice\":\"" + price + "\",\"orderType\":\"" + type + "\"}", ActivityOrder.class);
    }

    @Test
    public void discountPriceIsFlatOrRateFlooredAtOneCent() {
        // discountType 1 subtracts a flat amount per order type. For type 3, 30 − 5 gives 25.00,
        // and 4.5 − 5 would go negative so it is floored at 0.01. Type 4 maps to 0, so the raw
        // price comes back unformatted.
        store("{\"status\":0,\"discountType\":1,\"priceMap\":{\"3\":5,\"4\":0}}");
        assertEquals("25.00", PangolinIntelligent.getDiscountPrice(ctx, order("30", "3")));
        assertEquals("0.01", PangolinIntelligent.getDiscountPrice(ctx, order("4.5", "3")));
        assertEquals("30", PangolinIntelligent.getDiscountPrice(ctx, order("30", "4")));
        // discountType 2 is a rate in tenths, so 30 × 8 / 10 gives 24.00.
        store("{\"status\":0,\"discountType\":2,\"priceMap\":{\"3\":8}}");
        assertEquals("24.00", PangolinIntelligent.getDiscountPrice(ctx, order("30", "3")));
        // Status −1 turns discounting off, so the raw price returns.
        store("{\"status\":-1,\"discountType\":2,\"priceMap\":{\"3\":8}}");
        assertEquals("30", PangolinIntelligent.getDiscountPrice(ctx, order("30", "3")));
        // Without a price map the type list decides and the default ticket value applies.
        store("{\"status\":0,\"discountType\":1,\"ticketValue\":3,\"typeList\":[5]}");
        // For type 5, which is in the list, 10 − 3 gives 7.00. Type 3 is not in the list, so it
        // keeps its price and has no discount.
        assertEquals("7.00", PangolinIntelligent.getDiscountPrice(ctx, order("10", "5")));
        assertEquals("10", PangolinIntelligent.getDiscountPrice(ctx, order("10", "3")));
        assertFalse(PangolinIntelligent.hasDiscountForType(ctx, 3));
    }

    @Test
    public void bestDiscountIsDeepestOfTypesThatHaveOne() {
        // For rates the lowest non-zero value is best (8 beats 9.5); for flat amounts the largest
        // is best (12 beats 5). Zero entries are skipped, and with no map the result is 0.
        assertEquals(8f, PangolinIntelligent.getBestDiscount(store("{\"discountType\":2,\"priceMap\":{\"1\":8,\"2\":0,\"3\":9.5}}")), 0f);
        assertEquals(12f, PangolinIntelligent.getBestDiscount(store("{\"discountType\":1,\"priceMap\":{\"1\":5,\"2\":0,\"3\":12}}")), 0f);
        assertEquals(0f, PangolinIntelligent.getBestDiscount(store("{\"discountType\":1}")), 0f);
    }

    @Test
    public void discountIsActiveWhileCountingDownWithPrices() {
        DiscountBean bean = store("{\"status\":0,\"countdown\":60,\"priceMap\":{\"3\":5}}");
        // The countdown runs on the main looper, so idling 61 s of virtual time ends it.
        DiscountHelper.INSTANCE.startCountdown(bean);
        assertTrue(DiscountHelper.isDiscountActive(ctx));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(DiscountHelper.isDiscountActive(ctx));

        // An empty price map, or status −1, keeps the discount inactive even with the countdown
        // started.
        DiscountHelper.INSTANCE.startCountdown(store("{\"status\":0,\"countdown\":60,\"priceMap\":{}}"));
        assertFalse(DiscountHelper.isDiscountActive(ctx));
        DiscountHelper.INSTANCE.startCountdown(store("{\"status\":-1,\"countdown\":60,\"priceMap\":{\"3\":5}}"));
        assertFalse(DiscountHelper.isDiscountActive(ctx));
    }
}

package com.welrilio.wfx.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The activity (VIP) orders: their list from a server reply, the cached list, and the order a payment bought. */
public class AesDecryptor {
    private static final String SP = "activity_order";

    /** True once a paid activity order is stored on this device. */
    public static boolean isVip(Context context) {
        return !TextUtils.isEmpty(SpHelper.getString(context, SP, "vip_order", ""));
    }

    /** The ad-free right: a paid activity (VIP) order also takes the ads away. */
    public static boolean isAdFree(Context context) {
        return isVip(context);
    }

    public static void saveVipOrder(ActivityOrder order, Context context) {
        SpHelper.putString(context, SP, "vip_order", new Gson().toJson(order));
    }

    public static String getActivityOrderInfo(Context context) {
        return SpHelper.getString(context, SP, "order_info", "");
    }

    /** The array under key of the JSON object, as orders; null when there is none. */
    public static List<ActivityOrder> parseOrderList(String json, String key) {
        try {
            JsonElement list = JsonParser.parseString(json).getAsJsonObject().get(key);
            return new Gson().fromJson(list, new TypeToken<List<ActivityOrder>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }
}

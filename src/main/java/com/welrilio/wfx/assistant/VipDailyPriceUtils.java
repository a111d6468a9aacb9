/*
 * Delivers VIP rights dialog info to a callback. A cached server reply is reused while it is under
 * an hour old; otherwise the info is fetched again. fetchVipDailyPrice reads the pull timestamp
 * and cached text from the "user_phone_info" preferences and falls back to
 * fetchVipDailyPriceFromServer. That method posts encrypted params, decrypts the reply, delivers
 * the parsed result and then caches the raw text with the current time. parseVipDailyPrice turns
 * text into info only when the response code is 1 and data is present.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.k.a.RequestCipher;
import com.galtenor.kxqp.model.ResponseData;
import com.galtenor.kxqp.model.VipRightDialogInfo;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.RidUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrilio.wfx.app.CommonParams;
import com.welrilio.wfx.app.ParamsUtil;
import com.welrilio.wfx.assistant.net.UrlResolver;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VipDailyPriceUtils {

    public interface Callback{
        void onFetchVipDailyPrice(VipRightDialogInfo vipRightDialogInfo);
    }

    /**
     * Fetches when no pull is recorded or the last one is over an hour old. For example, a pull
     * 1,800,000 ms ago is under 3,600,000, so the cache is used. A timestamp ahead of the clock
     * makes the delta negative, which also keeps the cache. Cached text that does not parse
     * triggers a fetch. A null callback is allowed.
     */
    public static void fetchVipDailyPrice(Context context, Callback vipDailyPriceCallBack) {
        Log.d("VipDailyPriceUtils", "fetchVipDailyPrice: vipDailyPriceCallBack = " + vipDailyPriceCallBack);
        long lastPullFromServerTimestamp = SpHelper.getLong(context, "user_phone_info", "vip_daily_price_pull_from_server_timestamp", 0L);
        long deltaTimestamp = System.currentTimeMillis() - lastPullFromServerTimestamp;
        if (lastPullFromServerTimestamp <= 0 || deltaTimestamp > TimeUnit.HOURS.toMillis(1)) {
            fetchVipDailyPriceFromServer(context, vipDailyPriceCallBack);
            return;
        }
        String vipDailyPrice = SpHelper.getString(context, "user_phone_info", "vip_daily_price", "");
        VipRightDialogInfo vipRightDailyPrice = parseVipDailyPrice(vipDailyPrice);
        if (vipRightDailyPrice == null) {
            fetchVipDailyPriceFromServer(context, vipDailyPriceCallBack);
            return;
        }

        if (vipDailyPriceCallBack != null) {
            vipDailyPriceCallBack.onFetchVipDailyPrice(vipRightDailyPrice);
        }
    }

    private static void fetchVipDailyPriceFromServer(Context context, Callback vipDailyPriceCallBack) {
        Log.d("VipDailyPriceUtils", "fetchVipDailyPriceFromServer: ");
        String url = UrlResolver.resolveUrl(CommonData.VIP_RIGHTS_DIALOG_URL);
        String uid = RidUtil.getInstance().getRid(context);
        // 创建请求参数
        Map paramsMap = new LinkedHashMap<>();
        paramsMap.put("sdkver", AppStateUtil.getSdkVersion(context));// sdk版本号
        paramsMap.put("vc", AppStateUtil.getVersionCode(context));// 版本号
        paramsMap.put("vn", AppStateUtil.getVersionName(context));// 版本名称
        paramsMap.putAll(ParamsUtil.getBaseParams(context));
        String aid = NetworkUtil.getAndroidId(context);
        paramsMap.put("aid", aid);
        // rid is left out entirely when no id is available.
        if (uid != null) {
            paramsMap.put("rid", uid);//用户ID
        }
        paramsMap.put("pkg", context.getPackageName());
        JSONObject json = CommonParams.toJson(paramsMap);
        LogUtil.d("VipDailyPriceUtils", "fetchVipDailyPriceFromServer: " + json.toString());
        String encrypt = RequestCipher.encrypt(json.toString());
        LogUtil.d("VipDailyPriceUtils", "fetchVipDailyPriceFromServer: " + encrypt);

        Log.d("VipDailyPriceUtils", "fetchVipDailyPriceFromServer: " + url);
        OkNetUtil.getInstance().post(url, encrypt, new OkNetUtil.Callback() {
            @Override
            public void onSuccess(String response) {
                // If the body is empty, neither the callback nor the cache is touched; a body that
                // cannot be turned into text gives the callback null, as a failure does.
                if (!TextUtils.isEmpty(response)) {
                    // 解密请求后的返回数据
                    String resultStr = "";
                    try {
                        resultStr = RequestCipher.decrypt(response, CommonData.AESKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 解析数据
                    if (!TextUtils.isEmpty(resultStr)) {
                        // The callback runs before the cache write. The raw text is cached even
                        // when parsing yields null, so calls within the next hour reparse it, get
                        // null and fetch again.
                        deliverVipDailyPrice(resultStr, vipDailyPriceCallBack);

                        SpHelper.putString(context, "user_phone_info", "vip_daily_price", resultStr);
                        SpHelper.putLong(context, "user_phone_info", "vip_daily_price_pull_from_server_timestamp", System.currentTimeMillis());
                    } else if (vipDailyPriceCallBack != null) {
                        vipDailyPriceCallBack.onFetchVipDailyPrice(null);
                    }
                }

            }

            @Override
            public void onFailed(String error) {
                if (vipDailyPriceCallBack != null) {
                    vipDailyPriceCallBack.onFetchVipDailyPrice(null);
                }
            }
        });

    }

    private static void deliverVipDailyPrice(String resultStr, Callback vipDailyPriceCallBack) {
        VipRightDialogInfo vipRightDailyPrice = parseVipDailyPrice(resultStr);
        if (vipDailyPriceCallBack != null) {
            vipDailyPriceCallBack.onFetchVipDailyPrice(vipRightDailyPrice);
        }
    }

    private static VipRightDialogInfo parseVipDailyPrice(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        VipRightDialogInfo vipRightDailyPrice = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson fills data as
            // VipRightDialogInfo. Malformed JSON is caught, and null is returned.
            Type beanType = new TypeToken<ResponseData<VipRightDialogInfo>>() {
            }.getType();
            ResponseData<VipRightDialogInfo> data = gson.fromJson(resultStr, beanType);
            if (data!=null && data.code == 1 && data.data != null) {
                vipRightDailyPrice = data.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vipRightDailyPrice;
    }
}

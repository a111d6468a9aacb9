/*
 * Turns a pay-method choice into a payment request and reports when the payment starts and
 * finishes. startPay shows a PaySelectDialog, and its selection callback builds a PayOrderParams
 * and calls pay. pay picks a route by the numeric type: a BasePay from PayType, startJdPay, or a
 * deferred retry through loadUserAndPay when no uid is stored. One shared instance holds the
 * current order, handler, listener and in-flight JD pay object, and the isPaying flag blocks a
 * repeat request for types 1 and 3 until it is cleared. startMiniProgramPay is separate: it posts
 * an encrypted order, fills the static miniProgramConfig, payReady and miniProgramLaunched, and
 * opens a WebViewActivity.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.pay.bean.DiscountBean;
import com.example.bytedancebi.BiEvent;
import com.example.bytedancebi.BiTracker;
import com.example.bytedancebi.PageNameProvider;
import com.galtenor.kxqp.model.ResponseData;
import com.galtenor.kxqp.pay.BasePay;
import com.galtenor.kxqp.pay.PayCallBack;
import com.galtenor.kxqp.pay.PayCallBackImpl;
import com.galtenor.kxqp.pay.PayHandleUtil;
import com.galtenor.kxqp.pay.PayType;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.ConfigUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.ResourceUtil;
import com.galtenor.kxqp.util.RetrofitUtil;
import com.galtenor.kxqp.util.RidUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.AppFeatureUtil;
import com.welrilio.wfx.app.AppInstallUtil;
import com.welrilio.wfx.app.pay.state.PayStateHelper;
import com.welrilio.wfx.core.EventTracker;
import com.welrilio.wfx.core.assistant.RetrofitClient;
import com.welrilio.wfx.core.util.NetworkUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances come only from getInstance, so every caller shares the order, handler, listener and
 * isPaying state kept in the fields below.
 */
public class PayInterfaceUtil {
    private static final String TAG = "PayInterfaceUtil";
    private static PayInterfaceUtil instance;
    /**
     * Set to true only in pay, for types 1 and 3. It is cleared by early returns in pay, by
     * checkPayApp, by the JD callbacks in startJdPay, by reportPayFinish when a listener is set,
     * and by setPaying.
     */
    private boolean isPaying;

    /**
     * order and handler are replaced on every startPay call, so only the most recent order is
     * kept.
     */
    private ActivityOrder order;
    private Handler handler;
    private PayStateListener listener;
    /**
     * Holds the pay object made by startJdPay so that onActivityResult can forward one activity
     * result to it.
     */
    private BasePay currentPay;
    /**
     * Set by the type 2, 5 and 6 branch of pay and by startMiniProgramPay. It tells whether a pay
     * object was obtained or a mini-program config was received.
     */
    public static boolean payReady;
    public static boolean miniProgramLaunched;
    /**
     * Reset to null at the start of each startMiniProgramPay call, so it only holds the config
     * from the latest successful response.
     */
    public static PayConfig miniProgramConfig;

    private PayInterfaceUtil() {
    }

    /**
     * Creates the instance lazily. The class lock together with the second null check stops two
     * threads that both see null from each building an instance.
     */
    public static PayInterfaceUtil getInstance() {
        if (instance == null) {
            synchronized (PayInterfaceUtil.class) {
                if (instance == null) {
                    instance = new PayInterfaceUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Lets callers clear or set the re-entry guard directly, for example when a payment screen is
     * closed without a finish callback.
     */
    public void setPaying(boolean paying) {
        isPaying = paying;
    }

    /**
     * Returns a map whose only key is needPayMoney, holding the order's current price with two
     * decimals. A null order gives null. A price that is not a number makes parseFloat throw, and
     * nothing here catches it.
     */
    public Map<String, String> buildPriceParams(ActivityOrder orderBean) {
        if (orderBean == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        String orderCurrentPrice = orderBean.getCurrentPrice();
        Log.d(TAG, "orderCurrentPrice = " + orderCurrentPrice);
        String needPayMoney; // 需要付款的金额
        if (orderBean != null) {
            Log.d(TAG, "orderCurrentPrice = " + orderCurrentPrice);
            // Locale.ENGLISH keeps the decimal point as "." on every device locale. For example
            // "9.9" becomes "9.90" and "10" becomes "10.00".
            needPayMoney = String.format(Locale.ENGLISH,"%.2f", Float.parseFloat(orderCurrentPrice));
            params.put("needPayMoney", needPayMoney);
        }
        return params;
    }

    /**
     * Builds the price map from the order and delegates to the full overload.
     */
    public void startPay(FragmentActivity activity, ActivityOrder orderBean, Handler handler, boolean isLauncher, String from) {
        Map<String, String> params = buildPriceParams(orderBean);
        startPay(activity, orderBean, handler, from, params);
    }

    /**
     * Delegates with no selection listener.
     */
    public void startPay(FragmentActivity activity, ActivityOrder orderBean, Handler handler, String from, Map<String, String> params) {
        startPay(activity, orderBean, handler, from, params, null);
    }

    /**
     * Delegates with showLogin set to true.
     */
    public void startPay(FragmentActivity activity, ActivityOrder orderBean, Handler handler, String from, Map<String, String> params, PaySelectListener listener) {
        startPay(activity, orderBean, handler, from, params, listener, true);
    }

    /**
     * 支付方式选择
     **/
    public void startPay(FragmentActivity activity, ActivityOrder orderBean, Handler handler, String from, Map<String, String> params, PaySelectListener selectListener, boolean showLogin) {
        // Stored on the shared instance, so a second startPay before the first dialog is used
        // replaces both values.
        this.order = orderBean;
        this.handler = handler;
        // Only needPayMoney comes from buildPriceParams. The other keys are null unless the
        // caller's map supplies them.
        String needPayMoney = params.get("needPayMoney");
        String favourableMoney = params.get("favourableMoney");
        String originMoney = params.get("originMoney");
        String payFlag = params.get("pay_flag");
        String adUpgId = params.get("adUpgId");
        Log.d(TAG, "needPayMoney = " + needPayMoney + ", favourableMoney = " + favourableMoney + ", originMoney = " + originMoney + ",payFlag=" + payFlag);
        // A pay_flag in the map takes priority over the order's own flag. If both are missing the
        // method returns before any dialog is shown.
        if (TextUtils.isEmpty(payFlag)) {
            payFlag = orderBean.getPayFlag();
        }
        // The flag is copied into a final local so the anonymous listener below can capture it.
        final String flag = payFlag;
        if (flag == null) {
            return;
        }
        PaySelectDialog paySelectDialog = new PaySelectDialog();
        paySelectDialog.setParams(params);
        paySelectDialog.setPayFlag(from);
        paySelectDialog.setShowLogin(showLogin);
        paySelectDialog.setListener(new PaySelectDialog.PayClickListener() {
            @Override
            public void onSelect(int type) {
                // The caller is told about the choice before any payment work starts.
                if (selectListener != null) {
                    selectListener.onSelected(type);
                }
                // The money values were read when the dialog was built, but the order content,
                // type and batch order are read from orderBean at the moment the user selects.
                PayOrderParams payOrderParams = new PayOrderParams()
                        .setOrderId(flag)
                        .setOriginMoney(originMoney)
                        .setMoney(needPayMoney)
                        .setOrderContent(orderBean.getOrderContent())
                        .setOrderType(orderBean.getOrderType())
                        .setActivity(activity)
                        .setBatchOrder(orderBean.getBatchOrder())
                        .setUserGroupServerAb(StartupHelper.getAbBranch(activity))
                        .setUserGroupServerAbEntry(StartupHelper.getAbBranchName(activity))
                        .setAdUpgId(adUpgId);
                pay(activity, type, payOrderParams, handler);
            }
        });
        // The dialog is added under the tag "pay_select". Payment starts only from its onSelect
        // callback.
        paySelectDialog.show(activity.getSupportFragmentManager(), "pay_select");
    }

    /**
     * Routes one payment request by its numeric type. Types 1, 2, 5 and 6 use PayType pay objects,
     * 3 and 4 go through startJdPay, and any other value only saves the pay state. Each branch
     * that starts a backend first calls the listener's onPayStart.
     */
    public void pay(Activity activity, int type, PayOrderParams params, Handler handler) {
        String flag = params.getOrderId();
        String money = params.getMoney();
        Log.d(TAG, "type = " + type + ", isPaying=" + isPaying);
        // Checked on every call. A missing package changes only type 6, just below.
        boolean alipayInstalled = AppInstallUtil.isAppInstalled(activity, "com.eg.android.AlipayGphone");
        // The fallback runs before the guard and the switch, so a type 6 request without that
        // package installed is handled entirely as type 1.
        if (!alipayInstalled && type == 6) {
            type = 1;
        }
        // Only types 1 and 3 use the guard. A second request of those types while one is in flight
        // returns silently, and the other types never set the flag.
        if (type == 1 || type == 3) {
            if (isPaying) {
                return;
            }
            isPaying = true;
        }
        final int payType =  type;
        // With no stored uid, the flag is cleared first so that the retry can pass the guard. The
        // retry runs on a background thread through loadUserAndPay, which calls pay again only if
        // a login uid is found.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString("uid", null);
        Log.d(TAG, "payTypeSwitch: uid=" + uid);
        if (TextUtils.isEmpty(uid)) {
            isPaying = false;
            BiEvent.create().put("da_empty_key", "uid").send("da_order_exception");
            ThreadUtil.runOnBackground(() -> {
                loadUserAndPay(activity, payType, params, handler);
            });
            return;
        }
        // A missing rid, or a rid of "0", is only reported as an event. The payment goes on.
        String rid = RidUtil.getInstance().getRid(activity);
        if (RidUtil.getInstance().needCheckRid(activity) && (TextUtils.isEmpty(rid) || TextUtils.equals(rid, "0"))) {
            BiEvent.create().put("da_empty_key", "rid").send("da_order_exception");
        }
        try {
            // An empty order id is likewise only reported, and the payment still proceeds.
            if (TextUtils.isEmpty(flag)) {
                BiEvent.create().put("da_empty_key", "flag").send("da_order_exception");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The pay state is saved before the type dispatch, so it is recorded even when a branch
        // below returns early.
        PayStateHelper.savePayState(activity, true);
        BasePay basePay;
        Map<String, Object> dataMap;
        String outTradeNo;
        switch (type) {
            case 1:
                basePay = PayType.getPayByType(activity, 1);
                if (basePay != null) {
                    if (listener != null) {
                        listener.onPayStart();
                    }
                    try {
                        // Order types "111" and "110" skip the amount check. For other types an
                        // empty amount or one of "0.00" or less shows a toast and clears the flag.
                        // A non-numeric amount makes parseDouble throw, the catch below absorbs
                        // it, and the flow continues.
                        if (!TextUtils.equals(params.getOrderType(), "111")
                                && !TextUtils.equals(params.getOrderType(), "110")
                                && (TextUtils.isEmpty(money) ||Double.parseDouble(money) <= 0)) {
                            ToastUtil.showToast(activity, R.string.pay_request_failed);
                            isPaying = false;
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // attach the AB-test information to the pass-back parameters
                    try {
                        // Reads the stored pass-back JSON and adds group_server_ab (zero to two
                        // non-empty AB values), abtest_layer when a discount bean exists, and
                        // adUpgId when set, then writes it back. If the stored text is not valid
                        // JSON the catch runs and the stored value is left unchanged.
                        String passBackParamJson = PayHandleUtil.getPassBackParamJson();
                        JSONObject passBackParams = new JSONObject(passBackParamJson);
                        JSONArray jsonArray = new JSONArray();
                        if (!TextUtils.isEmpty(params.getUserGroupServerAb())) {
                            jsonArray.put(params.getUserGroupServerAb());
                        }
                        if (!TextUtils.isEmpty(params.getUserGroupServerAbEntry())) {
                            jsonArray.put(params.getUserGroupServerAbEntry());
                        }
                        passBackParams.put("group_server_ab", jsonArray);
                        DiscountBean discountBean = DiscountHelper.getDiscountBean(activity);
                        if (discountBean != null) {
                            passBackParams.put("abtest_layer", discountBean.getGroup());
                        }
                        if (!TextUtils.isEmpty(params.getAdUpgId())) {
                            passBackParams.put("adUpgId", params.getAdUpgId());
                        }
                        PayHandleUtil.setPassBackParamJson(passBackParams.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Collects the request fields that the pay object reads. payWithBasePay may
                    // add orderInfoParam to this map later.
                    dataMap = new HashMap<>();
                    dataMap.put("flag", flag);
                    dataMap.put("payId", "12345");
                    dataMap.put("money", money);
                    dataMap.put("originPayMoney", params.getOriginMoney());
                    String orderContent = params.getOrderContent();
                    Log.d(TAG, "title orderContent = " + orderContent);
                    dataMap.put("title", orderContent);
                    String orderType = params.getOrderType();
                    dataMap.put("order_type", orderType);
                    // Built once here. It is passed as a string inside the map, and as an object
                    // for encryption when the order is a cycle-pay type.
                    JSONObject aliParams = buildOrderJson(activity, params);
                    dataMap.put("ali_params", aliParams.toString());
                    outTradeNo = PayHandleUtil.getOutTradeNo(activity, flag);
                    dataMap.put("out_trade_no", outTradeNo);
                    if (!TextUtils.isEmpty(params.getBatchOrder())) {
                        dataMap.put("batchOrder", params.getBatchOrder());
                    }
                    // Network and pay calls run off the UI thread. payWithBasePay sends any UI
                    // work back through the handler or ThreadUtil.
                    ThreadUtil.runOnBackground(() -> {
                        payWithBasePay(orderType, aliParams, dataMap, payType, activity, params, handler, basePay);
                    });
                } else {
                    // Without a pay object there is nothing to finish, so the guard is cleared
                    // here.
                    isPaying = false;
                    Log.d(TAG, "aliPay is null");
                }
                break;
            case 2:
            case 5:
                // Types 2 and 5 need the package that isWeChatInstalled checks. If it is present,
                // control falls through into the type 6 block below.
                if (!isWeChatInstalled(activity)) {
                    ToastUtil.showToast(activity, R.string.wechat_uninstall_alert);
                    payReady = false;
                    return;
                }
            case 6:
                BasePay wechatPay;
                int tempPayType;
                // For the three types that reach this block, the mapping is one to one: 2, 5 and 6
                // request PayType 2, 5 and 6.
                if (type == 2) {
                    tempPayType = 2;
                } else if (type == 5 || type != 6) {
                    tempPayType = 5;
                } else {
                    tempPayType = 6;
                }
                wechatPay = PayType.getPayByType(activity, tempPayType);
                Log.d(TAG, "payTypeSwitch: " + wechatPay);
                // payReady records whether a pay object was obtained for this attempt.
                if (wechatPay != null) {
                    payReady = true;
                } else {
                    payReady = false;
                }
                if (wechatPay != null) {
                    Log.d(TAG, "basePay flag = " + flag);
                    if (listener != null) {
                        listener.onPayStart();
                    }
                    Map<String, Object> tempDataMap = new HashMap<>();
                    tempDataMap.put("flag", flag);
                    tempDataMap.put("payId", "12345");
                    // wx_params starts from the user's base parameters for the current rid. The
                    // batch order is added as productList only when it parses as a JSON array.
                    // Otherwise the catch leaves it out and payment continues.
                    JSONObject wxParams = UserManager.getInstance().buildWxParams(RidUtil.getInstance().getRid(activity));
                    if (!TextUtils.isEmpty(params.getBatchOrder())) {
                        try {
                            wxParams.put("productList", new JSONArray(params.getBatchOrder()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d(TAG, "payTypeSwitch: " + wxParams.toString());
                    tempDataMap.put("wx_params", wxParams.toString());
                    // pay returns an int code at once, and the callback later reports the finish
                    // through reportPayFinish. The code is checked separately below.
                    int payResult = wechatPay.pay(activity, tempDataMap, new PayCallBack() {
                        @Override
                        public void onPayFinish(int type, int result, String payId) {
                            Log.d(TAG, "type = " + type + ", result = " + result + ", payId = " + payId);
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("type", type);
                            dataMap.put("result", result);
                            reportPayFinish(activity, dataMap);
                        }
                    });
                    if (handler != null) {
                        // type was reassigned earlier, so it is not effectively final. Copying it
                        // lets the Runnable capture it.
                        int tempType = type;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handlePayResult(activity, tempType, payResult);
                            }
                        });
                    }
                } else {
                    isPaying = false;
                }
                break;
            case 3:
                // Type 3 goes straight to the JD flow with sub type 0.
                startJdPay(activity, params, 3, 0);
                break;
            case 4:
                // The price dialog is shown only when the activity is a FragmentActivity, money is
                // not null, money is above floorPrice, and floorPrice is not -1. For example, with
                // floorPrice 30 a money of "49.90" shows the dialog, while "19.90" or a floorPrice
                // of -1 goes straight to startJdPay. Both paths use type 4 and sub type 0.
                double floorPrice = PaySelectDialog.floorPrice;
                Log.d(TAG, "onSelect: floorPrice=" + floorPrice);
                if (activity instanceof FragmentActivity && money != null && Double.parseDouble(money) > floorPrice && floorPrice != -1) {
                    JdPayHelper.showJdPriceDialog((FragmentActivity) activity, money, new JdPayHelper.JdPriceDialogListener() {

                        @Override
                        public void onJdPayClick(String resId) {
                            startJdPay(activity, params, 4, 0);
                        }
                    });
                } else {
                    startJdPay(activity, params, 4, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread after pay found no stored uid. It refreshes the user, stores the
     * login uid only if none is stored yet, and re-enters pay on the UI thread, where the uid
     * check now passes. If the login uid is still empty, the request ends silently.
     */
    private void loadUserAndPay(Activity activity, int type, PayOrderParams params, Handler handler) {
        UserManager.getInstance().refresh(activity);
        String uid = UserManager.getInstance().getLoginUid();
        SharedPreferences preferences = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String oldUid = preferences.getString("uid", null);
        if (!TextUtils.isEmpty(uid)) {
            if (TextUtils.isEmpty(oldUid)) {
                preferences.edit().putString("uid", uid).apply();
            }
            activity.runOnUiThread(() -> pay(activity, type, params, handler));
        }
    }

    /**
     * Runs on a background thread. For cycle-pay order types it first fetches a server order and
     * sends the decrypted response to one of three outcomes. An empty response shows a toast and
     * stops. A code of 1 with data adds orderInfoParam, reports the start, and for order types
     * "111" and "110" hands off to checkPayApp and stops. Any other result falls through to
     * basePay.pay. Non-cycle types go straight to basePay.pay.
     */
    private void payWithBasePay(String orderType, JSONObject aliParams, Map<String, Object> dataMap, int payType, Activity activity, PayOrderParams params, Handler handler, BasePay basePay) {
        if (BasePay.isCyclePay(orderType)) {
            String aliParam = com.android.k.a.RequestCipher.encrypt(aliParams.toString());
            if (AppFeatureUtil.isCyclePayAb()) {
                // This overwrites the shared CommonData URL, so every later cycle-pay request in
                // the process also uses the AB URL.
                CommonData.URL_FOR_CYCLE_PAY = CommonData.URL_FOR_CYCLE_PAY_AB;
            }
            String result = OkNetUtil.postSync(CommonData.URL_FOR_CYCLE_PAY, aliParam);
            LogUtil.d(TAG, "payTypeSwitch: aliParam=" + aliParams + ", \n" + aliParam);
            if (TextUtils.isEmpty(result)) {
                // Toasts need the UI thread, so the toast is posted there. The flag is cleared
                // directly because no finish callback will follow.
                ThreadUtil.runOnUiThread(() -> ToastUtil.showToast(activity, R.string.pay_request_failed)); //请求服务器失败
                isPaying = false;
                return;
            } else {
                result = com.android.k.a.RequestCipher.decrypt(result, CommonData.AESKey);
                LogUtil.d(TAG, "onResponse: decrypt = " + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.optInt("code") == 1) {
                            JSONObject data = jsonObj.optJSONObject("data");
                            if (data != null) {
                                final String param = data.optString("param");
                                dataMap.put("orderInfoParam", param);
                                String outTradeNo = data.optString("out_trade_no");
                                String externalAgreementNo = data.optString("external_agreement_no");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("out_trade_no", outTradeNo);
                                    json.put("external_agreement_no", externalAgreementNo);
                                    json.put("pay_type", payType);
                                    json.put("order_type", orderType);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                reportPayStart(activity, params, json.toString());

                                // For these two order types the server's param is enough, so
                                // basePay.pay is never called on this path.
                                if (TextUtils.equals(orderType, "111")
                                        || TextUtils.equals(orderType, "110")) {
                                    if (handler != null) {
                                        handler.post(() -> checkPayApp(activity, param));
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Only the string-result callback with type 1 is reported. The int-result variant does
        // nothing. The returned code is handled on the handler thread through notifyPayResult.
        int payResult = basePay.pay(activity, dataMap, new PayCallBackImpl() {
            @Override
            public void onPayFinish(int type, String result, Object obj, String flag) {
                Log.d(TAG, "type = " + type + ", result = " + result);
                if (type == 1) {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("type", 1);
                    dataMap.put("result", result);
                    dataMap.put("object", obj);
                    reportPayFinish(activity, dataMap);
                }
            }

            @Override
            public void onPayFinish(int type, int result, String payId) {
            }
        });
        if (handler != null) {
            handler.post(() -> {
                notifyPayResult(activity, payType, payResult);
            });
        }
    }

    /**
     * Runs on the handler's thread with the param string taken from the server response.
     */
    private void checkPayApp(Activity activity, String param) {
        // The toast is shown only when both checks fail. No finish callback follows a hand-off,
        // so isPaying is cleared either way.
        if (!AppInstallUtil.isAppInstalledByName(activity, param) && !AppInstallUtil.canOpenApp(activity, "com.eg.android.AlipayGphone", true)) {
            ToastUtil.showToast(activity, R.string.alipay_uninstall_alert);
        }
        isPaying = false;
    }

    /**
     * Entry point for the handler posted by payWithBasePay. It delegates to handlePayResult.
     */
    private void notifyPayResult(Activity activity, int payType, int payResult) {
        handlePayResult(activity, payType, payResult);
    }

    /**
     * The user's base parameters for the current rid, plus the order fields added by
     * fillOrderParams.
     */
    private JSONObject buildOrderJson(Activity activity, PayOrderParams params) {
        JSONObject json = UserManager.getInstance().buildBaseParams(activity, RidUtil.getInstance().getRid(activity));
        fillOrderParams(activity, params, json);
        return json;
    }

    /**
     * Shared by buildOrderJson and reportPayStart. It writes orderId, ab_branch, ab_branch_name,
     * group_server_ab and, when a discount bean exists, abtest_layer. For example, AB values "A"
     * and "" give group_server_ab ["A"]. A JSONException skips the remaining keys but keeps those
     * already written.
     */
    private void fillOrderParams(Context context, PayOrderParams params, JSONObject json) {
        String orderId = params.getOrderId();
        try {
            json.put("orderId", orderId);
            json.put("ab_branch", StartupHelper.getAbBranch(context));
            json.put("ab_branch_name", StartupHelper.getAbBranchName(context));
            JSONArray jsonArray = new JSONArray();
            if (!TextUtils.isEmpty(params.getUserGroupServerAb())) {
                jsonArray.put(params.getUserGroupServerAb());
            }
            if (!TextUtils.isEmpty(params.getUserGroupServerAbEntry())) {
                jsonArray.put(params.getUserGroupServerAbEntry());
            }
            json.put("group_server_ab", jsonArray);
            DiscountBean discountBean = DiscountHelper.getDiscountBean(context);
            if (discountBean != null) {
                json.put("abtest_layer", discountBean.getGroup());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onPayStart fires even when the order id is null, but only a non-null id creates a pay
     * object. Storing it in currentPay lets onActivityResult forward the JD result. Both callback
     * variants report the finish and clear the guard, and a null pay object clears the guard at
     * once.
     */
    private void startJdPay(Activity activity, PayOrderParams params, int payType, int subType) {
        String flag = params.getOrderId();
        params.getMoney();
        if (listener != null) {
            listener.onPayStart();
        }
        Log.d(TAG, "onSelect: PAY_TYPE_JDPAY=" + currentPay + ", " + CommonData.JD_URL_CFG);
        if (flag != null) {
            currentPay = JdPayHelper.createJdPay(activity, params, payType, subType, new PayCallBackImpl() {
                @Override
                public void onPayFinish(int type, int result, String flag) {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("type", type);
                    dataMap.put("result", result);
                    dataMap.put("flag", flag);
                    reportPayFinish(activity, dataMap);
                    isPaying = false;
                }

                @Override
                public void onPayFinish(int type, String result, Object obj, String flag) {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("type", type);
                    dataMap.put("result", result);
                    dataMap.put("flag", flag);
                    reportPayFinish(activity, dataMap);
                    isPaying = false;
                }
            });
            if (currentPay == null) {
                isPaying = false;
            }
        }
        Log.d(TAG, "toJdPay: flag=" + flag);
    }

    /**
     * Everything here depends on a listener being set. It fires a config request whose result is
     * ignored, clears the guard, and passes the result map to onPayFinished. With no listener the
     * guard is left as it was.
     */
    private void reportPayFinish(Context context, Map<String, Object> dataMap) {
        Context applicationContext = context.getApplicationContext();
        String abBranchName = "1";
        if (listener != null) {
            ConfigUtil.requestConfig(applicationContext, ConfigUtil.getConfigParams(applicationContext, abBranchName), new ConfigUtil.OnGetConfigListener() {
                @Override
                public void onResult(boolean result, ConfigUtil config) {

                }
            });
            isPaying = false;
            listener.onPayFinished(dataMap);
        }

    }

    /**
     * getApplicationInfo throws when the package is absent, and the catch turns that into false.
     */
    public static boolean isWeChatInstalled(Context context) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.tencent.mm", 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards one result and then drops the reference, so a second result is ignored until
     * startJdPay stores a new pay object.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentPay != null) {
            currentPay.onActivityResult(requestCode, resultCode, data);
            currentPay = null;
        }
    }

    /**
     * Only the code -1 counts as a failure. Types 1 and 6 log event 132 with type 9, and types 2
     * and 5 log it with type 13. Every failure, whatever its type, shows the failure toast when
     * the string resource is not empty. Other codes do nothing.
     */
    private void handlePayResult(Context context, int payType, int payResult) {
        Log.d(TAG, "payResult = " + payResult);
        if (payResult == -1) {
            if (payType == 1
                    || payType == 6) {
                EventTracker.getInstance().newEvent()
                        .setEventId(132)
                        .setType(9)
                        .send(context);
            } else if (payType == 2
            || payType == 5) {
                EventTracker.getInstance().newEvent()
                        .setEventId(132)
                        .setType(13)
                        .send(context);
            }
            String msg = ResourceUtil.getString(context, R.string.pay_request_failed);
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(context, msg);
            }
        }
    }

    /**
     * Clearing the config first means a failed request cannot leave an old config behind. A null
     * or invalid batch order, or a non-numeric adUpgId, throws inside the try, so the request is
     * never sent. The encrypted body is enqueued, and the response is handled asynchronously in
     * okNetCallback.
     */
    public static void startMiniProgramPay(Context context, String productId, int payType, PayOrderParams params) {
        miniProgramConfig = null;
        JSONObject jsonObject = buildBaseJson(context);
        if (jsonObject == null || params == null) {
            return;
        }
        try {
            jsonObject.put("payType", payType);
            jsonObject.put("entranceId", EntranceHelper.getInstance().getEntranceId(context));
            jsonObject.put("goodsId", productId);
            jsonObject.put("productList", new JSONArray(params.getBatchOrder()));
            JSONArray jsonArray = new JSONArray();
            if (!TextUtils.isEmpty(params.getUserGroupServerAb())) {
                jsonArray.put(params.getUserGroupServerAb());
            }
            if (!TextUtils.isEmpty(params.getUserGroupServerAbEntry())) {
                jsonArray.put(params.getUserGroupServerAbEntry());
            }

            DiscountBean discountBean = DiscountHelper.getDiscountBean(context);
            if (discountBean != null) {
                jsonObject.put("abtest_layer", discountBean.getGroup());
            }

            jsonObject.put("group_server_ab", jsonArray);
            String adUpgId = params.getAdUpgId();
            if (adUpgId != null && !TextUtils.isEmpty(adUpgId)) {
                jsonObject.put("adUpgId", Integer.parseInt(adUpgId));
            }

            String json = jsonObject.toString();
            json = com.android.k.a.RequestCipher.encrypt(json);
            String url = CommonData.API_SERVICE_DOMAIN_URL;
            LogUtil.d(TAG, "queryMiniProgramConfig: jsonInfo=" + jsonObject + "\n" + json + ", " + url);
            ApiService apiService = RetrofitClient.INSTANCE.getApiService();
            Call<ResponseBody> call = apiService.createPayOrder(json);
            OkNetUtil.Callback okNetCallback = new OkNetUtil.Callback() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "onSuccess: response=" + result);
                    try {
                        ResponseData<String> responseData = new Gson().fromJson(result, new TypeToken<ResponseData<String>>() {
                        }.getType());
                        Log.d(TAG, "onSuccess: " + responseData);
                        // The data field is handled only when code is 1. Once decrypted, it must
                        // parse as a PayConfig before any state changes or the page opens.
                        if (responseData != null && responseData.code == 1 && responseData.data != null) {
                            String configStr = responseData.data.toString();
                            configStr = com.android.k.a.RequestCipher.decrypt(configStr, CommonData.AESKey);
                            Log.d(TAG, "onSuccess: queryMiniProgramConfig=" + configStr + ", \n" + result);
                            if (!TextUtils.isEmpty(configStr)) {
                                miniProgramConfig = new Gson().fromJson(configStr, new TypeToken<PayConfig>() {
                                }.getType());
                                if (miniProgramConfig != null) {
                                    PayStateHelper.savePayState(context, true);
                                    miniProgramLaunched = true;
                                    payReady = true;
                                    //直接跳到小程序支付页面
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.setPackage(context.getPackageName());
                                    intent.putExtra("from", "mini_program_pay");
                                    intent.putExtra("click_url", miniProgramConfig.getPayInfo().getClickUrl());
                                    // The context may not be an Activity, and starting an activity
                                    // from such a context needs FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String result) {
                    Log.d(TAG, "onFailed: " + result);
                    ToastUtil.showToast(context, R.string.pay_order_create_failed);
                }
            };
            RetrofitUtil.INSTANCE.enqueueRetrofitCall(call, okNetCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds sdkVer, and rid and uid as integers, to the user's base parameters. Because all the
     * puts share one try, a non-numeric rid or user id skips the remaining keys, and the partly
     * filled object is still returned.
     */
    public static JSONObject buildBaseJson(Context context) {
        JSONObject json = UserManager.getInstance().buildBaseParams(context, RidUtil.getInstance().getRid(context));
        try {
            json.put("sdkVer", Build.VERSION.SDK_INT);
            json.put("rid", Integer.parseInt(RidUtil.getInstance().getRid(context)));
            UserManager manager = UserManager.getInstance();
            // The user is refreshed right before the user id is read, so the id reflects the
            // latest stored login.
            manager.refresh(context);
            json.put("uid", Integer.parseInt(manager.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sets androidId and payment_amount as common tracker properties, so later events carry them
     * too. It adds the order fields to the preset properties and enqueues a "purchase_vip" report
     * with the relation JSON built by payWithBasePay. The response is only logged.
     */
    public void reportPayStart(Context context, PayOrderParams params, String relation) {
        String androidId = NetworkUtil.getAndroidId(context);
        BiTracker.setCommonProperty("androidId", androidId);
        String amount = params.getMoney();
        if (amount != null) {
            BiTracker.setCommonProperty("payment_amount", amount);
        }
        JSONObject presetProperties = BiTracker.getPresetProperties();
        // A new object is used when the tracker has no preset properties, so fillOrderParams
        // always has an object to fill.
        if (presetProperties == null) {
            presetProperties = new JSONObject();
        }
        fillOrderParams(context, params, presetProperties);
        JSONObject eventInfo = new JSONObject();
        try {
            // Pages that implement PageNameProvider report their own name; any other context uses the
            // fixed label.
            eventInfo.put("current_page", context instanceof PageNameProvider ? ((PageNameProvider) context).getPageName() : "会员界面");
            eventInfo.put("purchase_entrance", "会员购买页-开通按钮");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String deviceId = BiTracker.getDeviceId();
        String ssid = BiTracker.getSsid();
        LogUtil.d(TAG, "uploadPayStart: event=" + "purchase_vip" + ", deviceId=" + deviceId + ", ssid=" + ssid + ", eventInfo=" + eventInfo + ", preset=" + presetProperties + ", relation=" + relation);
        Call<ResponseData<Object>> call = RetrofitClient.INSTANCE.getApiService()
                .reportBehaveBaseInfo("purchase_vip", deviceId, ssid, eventInfo.toString(), presetProperties.toString(), relation);
        if (call != null) {
            call.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d(TAG, "uploadPayStart onResponse: response=" + response + ", " + response.body());
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.d(TAG, "onFailure: t=" + t);
                }
            });
        }
    }

    /**
     * One listener is kept. Setting a new one replaces the old one, and null stops the start and
     * finish notifications.
     */
    public void setPayListener(PayStateListener listener) {
        this.listener = listener;
    }

    /**
     * onPayStart is called just before a pay backend is invoked. onPayFinished receives the map
     * built by reportPayFinish, with type and result plus object or flag, depending on the path.
     */
    public interface PayStateListener {
        void onPayStart();

        void onPayTypeChanged(int type);

        void onPayFinished(Map<String, Object> params);
    }

    /**
     * Receives the type chosen in the dialog before pay runs.
     */
    public interface PaySelectListener {
        void onSelected(int payType);
    }

}

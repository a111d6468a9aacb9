/*
 * Shows the user's coupon tickets in a list and sends a tapped ticket back to the caller as a
 * result, to a payment page, or to a free-claim request. The "from" extra picks the mode. When it
 * is "PayMoreCountsActivity", onCreate builds the list from the static JSON given to
 * setTicketJson, with the server time taken from the intent. Otherwise each onResume shows a
 * spinner and requestTickets posts encrypted params, decrypts the reply and runs it through
 * parseResponseBean and applyResponse into showTickets. applyResponse sets clickUrl, serverTime
 * and the adapter, which the click handlers then read, so expiry checks use the server clock from
 * the last response.
 */
package com.welrilio.wfx.assistant;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.k.a.RequestCipher;
import com.example.bytedancebi.BiEvent;
import com.example.bytedancebi.PageNameProvider;
import com.galtenor.kxqp.user.LoginActivity;
import com.galtenor.kxqp.ui.BaseActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.OkNetUtil;
import com.galtenor.kxqp.util.ResourceUtil;
import com.galtenor.kxqp.util.RidUtil;
import com.galtenor.kxqp.util.UserManager;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.assistant.CommonDialog;
import com.welrilio.wfx.core.EventTracker;
import com.welrilio.wfx.core.util.NetworkUtil;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTicketActivity extends BaseActivity implements View.OnClickListener, PageNameProvider, TicketAdapter.OnTicketClickListener {

    /**
     * Holds the last result of parseResponseBean from requestTickets. It is overwritten on every
     * decrypted reply, with null when parsing fails, and other classes can read it.
     */
    public static TicketResponseBean responseBean;
    /**
     * Picker-mode input read once in onCreate. onDestroy clears it, so a later picker opening
     * without a fresh setTicketJson call shows nothing.
     */
    private static String ticketJson;

    /** The tickets (JSON array) that picker mode shows; the caller sets them before opening the page. */
    public static void setTicketJson(String json) {
        ticketJson = json;
    }
    private Context context;
    private View rootView;
    private ImageView backButton;
    private View emptyView;
    private ListView ticketList;
    private View useButton;
    private TicketAdapter adapter;

    private ProgressDialogUtil loadingHelper;
    /**
     * Activity URL from the last applied response. goToUseTicket hands it to the web page.
     */
    private String clickUrl;
    /**
     * Server clock from the last applied response. The adapter and both expiry checks in
     * onTicketItemClick compare ticket end times against it rather than the device clock.
     */
    private long serverTime;
    private Dialog dialog;
    /**
     * Set when the login dialog sends the user to log in. onResume reads and clears it, but only
     * in picker mode.
     */
    private boolean pendingRefresh;
    private String fromActivity;
    Handler handler = new Handler();
    private boolean payMoreShown = false;

    private long[] clickTimestamps = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // With this skin the immersive and translucent status bar are turned off here, and
        // onResume then paints the status bar itself.
        if(SkinConfig.isImmersiveSkin()){
            setImmersiveMode(false);
            setStatusBarTranslucent(false);
        }
        BiEvent.create()
                .put("da_activity", getPageName())
                .put("da_ui_event_name", "onCreate")
                .send("da_ui_activity_event");

        this.fromActivity = getIntent().getStringExtra("from");
        Log.d("MyTicketActivity", "onCreate mActivityFrom = " + fromActivity);

        // The layout is inflated by name. If that yields null, the page finishes instead of
        // showing.
        rootView = ResourceUtil.inflateLayout(context, "activity_my_ticket");
        if (rootView != null) {
            EventTracker.getInstance().newEvent().setCategory(105).setPrimaryKey(2).asPageShow().report(context);
            setContentView(rootView);
            initViews();
            loadingHelper = ProgressDialogUtil.getInstance();
        } else {
            finish();
        }

        EntranceHelper.getInstance().reportPageStep(context, 1);

        EventTracker.getInstance().newEvent().setDescription("优惠券界面入口").setPrimaryKey(64000).setSecondaryKey(29).asExposure().submit(context);

        // Picker mode parses the caller's JSON locally and makes no network request. Its defaults
        // differ from parseResponseBean's. canUse comes from the JSON (default false), orderType
        // defaults to -1, discount to 10 and ticketId to "". Absent numbers fall back to
        // optInt/optLong's 0 and optDouble's NaN.
        if (TextUtils.equals(fromActivity, "PayMoreCountsActivity")) {
            String ticketJsonArray = ticketJson;
            Log.d("MyTicketActivity", "ticketJsonArray = " + ticketJsonArray);
            if (!TextUtils.isEmpty(ticketJsonArray)) {
                TicketResponseBean responseBean = new TicketResponseBean();
                try {
                    JSONArray jsonArray = new JSONArray(ticketJsonArray);
                    List tickets = new ArrayList<TicketBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // If an element is not a JSON object, this yields null and the next call
                        // throws. The catch below then drops the whole list, so nothing is shown.
                        JSONObject object = jsonArray.optJSONObject(i);

                        TicketBean ticketBean = new TicketBean();
                        ticketBean.setCanUse(object.optBoolean("canUse", false));
                        ticketBean.setTicketId(object.optString("ticketId", ""));
                        ticketBean.setTicketType(object.optInt("ticketType"));
                        ticketBean.setOrderType(object.optInt("orderType", -1));
                        ticketBean.setTicketDiscount(object.optInt("ticketDiscount", 10));

                        ticketBean.setFixedPrice((float) object.optDouble("fixedPrice"));
                        ticketBean.setFullPrice((float) object.optDouble("fullPrice"));
                        ticketBean.setReducePrice((float) object.optDouble("reducePrice"));
                        ticketBean.setExperienceDays(object.optInt("experienceDays"));

                        ticketBean.setTicketStartTime(object.optLong("ticketStartTime"));
                        ticketBean.setTicketEndTime(object.optLong("ticketEndTime"));

                        ticketBean.setTicketText(object.optString("ticketText"));
                        ticketBean.setRid(object.optInt("rid"));

                        JSONArray orderIdList = object.optJSONArray("orderIdList");
                        Log.d("MyTicketActivity", "orderIdList = " + orderIdList);
                        if (orderIdList != null) {
                            for (int j = 0; j < orderIdList.length(); j++) {
                                String orderId = orderIdList.optString(j);
                                Log.d("MyTicketActivity", "e = " + orderId);
                                ticketBean.getOrderIdList().add(orderId);
                            }
                        }
                        tickets.add(ticketBean);
                    }
                    responseBean.setTickets(tickets);
                    // A missing extra gives 0. Against 0, only tickets whose end time is 0 or less
                    // count as expired.
                    if (getIntent() != null)
                        responseBean.setServerCurrentTime(getIntent().getLongExtra("serverCurrentTime", 0L));
                    applyResponse(responseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    protected void onResume() {
        if(SkinConfig.isImmersiveSkin()){
            setStatusBarDarkFont(false);
            setStatusBarBackground(context, getResources().getDrawable(R.color.skin_status_bar_blue));
        }

        super.onResume();
        Log.d("MyTicketActivity", "onResume");
        boolean isLogin = UserManager.getInstance().isLoggedIn(context);

        // Normal mode refetches on every resume, so the list reloads after returning from login,
        // payment or claim pages.
        if (!TextUtils.equals(fromActivity, "PayMoreCountsActivity")) {
            loadingHelper.setContext(context);
            loadingHelper.showProgressDialog(R.string.loading);
            requestTickets();
        } else {
            // Picker mode fetches only once, after the login dialog. Clearing fromActivity
            // switches the page to normal mode: later taps open payment instead of returning a
            // result, and later resumes refetch.
            if (pendingRefresh) {
                pendingRefresh = false;
                fromActivity = null;
                if (isLogin) {
                    loadingHelper.setContext(context);
                    loadingHelper.showProgressDialog(R.string.loading);
                    requestTickets();
                }
            }
        }
        // Closes the login dialog, which stays open while the user is on the login page.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null or empty list changes nothing here, because requestTickets handles the empty state.
     * The sort is in place on the response's own list, so adapter positions follow the sorted
     * order, which relies on TicketBean being Comparable. A new adapter is built on every call.
     */
    private void showTickets(List<TicketBean> tickets) {
        if (tickets != null && tickets.size() > 0) {
            Collections.sort(tickets);
            if (ticketList != null) {
                ticketList.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            adapter = new TicketAdapter(context, tickets);
            adapter.setOnTicketClickListener(this);
            adapter.setServerTime(serverTime);
            if (ticketList != null) {
                ticketList.setAdapter(adapter);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {

        ViewInjector injector = ViewInjector.create(context);
        backButton = (ImageView) injector.findView(rootView, R.id.iv_ticket_back, 1);
        backButton.setOnClickListener(this);

        FrameLayout frame = findViewById(R.id.fl_content);
        TextView titleTv = findViewById(R.id.textView);
        if (SkinConfig.isDarkSkin()) {
            titleTv.setTextColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.drawable.ic_back_new);
        }
        // These skins recolor the title bar and separator; the others keep the layout's colors.
        if(SkinConfig.isImmersiveSkin() || SkinConfig.isFlatSkin() || SkinConfig.isSimpleSkin() || SkinConfig.isLiteSkin()){
            frame.setBackgroundResource(R.color.skin_title_bar_blue);
            findViewById(R.id.v_separate).setBackgroundResource(R.color.skin_status_bar_blue);
        }

        emptyView = findViewById(R.id.ll_empty_root);
        ticketList = findViewById(R.id.lv_tickets);
        useButton = injector.findView(rootView, R.id.tv_ticket_use, 2);
        useButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view's tag parsed as an integer: 1 closes the page and 2 opens the
        // activity page. These are the same numbers passed to findView in initViews.
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 1:
                finish();
                break;
            case 2:
                goToUseTicket();
                break;
            default:
                break;
        }
    }

    /**
     * A user who is not logged in gets the login dialog. Otherwise the activity URL opens in the
     * web page and this page closes.
     */
    private void goToUseTicket() {
        boolean bLogin = UserManager.getInstance().isLoggedIn(context);
        if (!bLogin) {
            showMessageDialog(context.getString(R.string.please_login));
        } else {
            EventTracker.getInstance().newEvent().setCategory(105).setPrimaryKey(2).asButtonClick().report(context);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), WebViewActivity.class.getName()));
            intent.putExtra("click_url", clickUrl);
            intent.putExtra("from", "MyTicket");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    private void showMessageDialog(String message) {
        String sure = context.getString(R.string.ok_to_go);
        String cancel = context.getString(R.string.app_quit);

        // Stored in the field so onResume can dismiss it after the user comes back from login. The
        // right button does not close it itself.
        dialog = new CommonDialog.DialogBuilder().setMessage(message).setCancelable(false).setLeftText(cancel)
                .setRightText(sure).setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        // Set before starting login so that onResume, on return, knows to fetch
                        // once.
                        pendingRefresh = true;
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(getPackageName(), LoginActivity.class.getName()));
                        startActivity(intent);
                    }
                }).build(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checking the repeat count makes a held back key act only once. Back closes both
                // the dialog and the page.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    exitPage();
                    return true;
                }
                return false;
            }
        });
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Without a network the spinner that onResume opened is dismissed, a toast is shown and
     * nothing is posted. Otherwise the common params, built from the "USERINFO" preferences, are
     * encrypted and posted.
     */
    private void requestTickets() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadingHelper.dismissProgressDialog();
            ToastUtil.showToast(context, context.getString(R.string.net_error));
            return;
        }
        SharedPreferences sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);

        String requestParams = CommonParamsBuilder.getInstance().build(sp, context).toString();
        LogUtil.d("MyTicketActivity", "requestParams = " + requestParams);
        if (!TextUtils.isEmpty(requestParams)) {
            String content = RequestCipher.encrypt(requestParams);
            LogUtil.d("MyTicketActivity", "content = " + content + ", " + CommonData.MY_TICKET_URL);
            OkNetUtil.getInstance().post(CommonData.MY_TICKET_URL, content, new OkNetUtil.Callback() {
                @Override
                public void onSuccess(String s) {
                    loadingHelper.dismissProgressDialog();
                    Log.d("MyTicketActivity", "response = " + s);
                    // An empty body only dismisses the spinner and leaves the list as it was.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            TicketResponseBean responseBean = null;
                            String content = RequestCipher.decrypt(s, CommonData.AESKey);
                            LogUtil.d("MyTicketActivity", "content = " + content);
                            if (!TextUtils.isEmpty(content)) {
                                responseBean = parseResponseBean(content);
                                MyTicketActivity.responseBean = responseBean;
                                LogUtil.d("MyTicketActivity", "responseBean = " + responseBean);
                                // A null result (parse failure) or no tickets both clear any
                                // adapter and switch to the empty view. Only a non-empty list
                                // reaches applyResponse.
                                if (responseBean != null && responseBean.getTickets() != null && responseBean.getTickets().size() != 0) {
                                    Log.d("MyTicketActivity", "tickets size = " + responseBean.getTickets().size());
                                    applyResponse(responseBean);
                                } else {
                                    if (adapter != null) {
                                        adapter.setTickets(new ArrayList<TicketBean>());
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (ticketList != null) {
                                        ticketList.setVisibility(View.GONE);
                                    }
                                    if (emptyView != null) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("MyTicketActivity", "exception = " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    Log.d("MyTicketActivity", "onfalied = " + error);
                    loadingHelper.dismissProgressDialog();
                    ToastUtil.showToast(context, context.getString(R.string.data_request_failed));
                }
            });
        } else {
            loadingHelper.dismissProgressDialog();
            ToastUtil.showToast(context, context.getString(R.string.data_request_failed));
        }
    }

    /**
     * Stores the URL and server time before showTickets, so the adapter gets the new server time.
     * The use button is shown only when the activity deadline is after the server time and a URL
     * exists. For example, a due time of 1000 against a server time of 900 leaves 100 > 0, so the
     * button is shown. This method never hides it again.
     */
    private void applyResponse(TicketResponseBean responseBean) {
        if (responseBean != null) {
            clickUrl = responseBean.getActivityUrl();
            serverTime = responseBean.getServerCurrentTime();
            boolean hasEffect = responseBean.getActivityDueTime() - serverTime > 0 &&
                    !TextUtils.isEmpty(clickUrl);
            if (hasEffect) {
                if (useButton != null) {
                    useButton.setVisibility(View.VISIBLE);
                }
            }
            List<TicketBean> tickets = responseBean.getTickets();
            showTickets(tickets);
        }
    }

    /**
     * Every numeric field is read as a string and passed through emptyToZero, so "" or "null"
     * becomes 0. Any other non-number string throws, and the whole result becomes null. A missing
     * or empty "tickets" array gives an empty list, not null.
     */
    public static TicketResponseBean parseResponseBean(String content) {
        TicketResponseBean responseBean = null;
        try {
            JSONObject object = new JSONObject(content);
            String activityDueTime = object.optString("activityDueTime", "0");
            long lActivityDueTime = Long.parseLong(emptyToZero(activityDueTime));
            String clickUrl = object.optString("activityUrl");
            String serverTime = object.optString("serverCurrentTime", "0");
            long lServerTime = Long.parseLong(emptyToZero(serverTime));
            responseBean = new TicketResponseBean();
            responseBean.setActivityDueTime(lActivityDueTime);
            responseBean.setActivityUrl(clickUrl);
            responseBean.setServerCurrentTime(lServerTime);
            JSONArray tickets = object.optJSONArray("tickets");
            if (tickets != null && tickets.length() > 0) {
                List<TicketBean> ticketList = new ArrayList();
                for (int i = 0; i < tickets.length(); i++) {
                    JSONObject ticket = tickets.optJSONObject(i);
                    TicketBean ticketBean = new TicketBean();
                    ticketBean.setTicketType(Integer.parseInt(emptyToZero(ticket.optString("ticketType", "0"))));
                    ticketBean.setTicketId(emptyToZero(ticket.optString("ticketId", "0")));
                    ticketBean.setTicketDiscount(Integer.parseInt(emptyToZero(ticket.optString("ticketDiscount", "0"))));
                    ticketBean.setOrderType(Integer.parseInt(emptyToZero(ticket.optString("orderType", "0"))));

                    ticketBean.setFixedPrice(Float.parseFloat(emptyToZero(ticket.optString("fixedPrice", "0"))));
                    ticketBean.setFullPrice(Float.parseFloat(emptyToZero(ticket.optString("fullPrice", "0"))));
                    ticketBean.setReducePrice(Float.parseFloat(emptyToZero(ticket.optString("reducePrice", "0"))));
                    ticketBean.setExperienceDays(Integer.parseInt(emptyToZero(ticket.optString("experienceDays", "0"))));

                    ticketBean.setTicketStartTime(Long.parseLong(emptyToZero(ticket.optString("ticketStartTime", "0"))));
                    ticketBean.setTicketEndTime(Long.parseLong(emptyToZero(ticket.optString("ticketEndTime", "0"))));
                    ticketBean.setTicketText(ticket.optString("ticketText", ""));
                    ticketBean.setRid(ticket.optInt("rid", 0));

                    // A ticket ending at or before the server time is marked unusable. With server
                    // 500 and end 500, the check is 0, so canUse becomes false. Otherwise canUse
                    // keeps TicketBean's own default.
                    long checkTime = lServerTime - ticketBean.getTicketEndTime();
                    Log.d("MyTicketActivity", "serverTime = " + lServerTime + "\nendTime = " + ticketBean.getTicketEndTime() + ", diffTime = " + checkTime);
                    if (checkTime >= 0) {
                        ticketBean.setCanUse(false);
                    }
                    JSONArray orderIdList = ticket.optJSONArray("orderIdList");
                    if (orderIdList != null) {
                        for (int j = 0; j < orderIdList.length(); j++) {
                            String orderId = orderIdList.optString(j);
                            ticketBean.getOrderIdList().add(orderId);
                        }
                    }
                    Log.d("MyTicketActivity", "canUse = " + ticketBean.isCanUse());
                    ticketList.add(ticketBean);
                }
                Log.d("MyTicketActivity", "list size = " + ticketList.size());
                responseBean.setTickets(ticketList);
            } else {
                responseBean.setTickets(new ArrayList());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MyTicketActivity", "getResponseBean = " + e.getMessage());
            return null;
        }
        return responseBean;
    }

    /**
     * Only the empty string and the literal "null" map to "0". Everything else is returned
     * unchanged, so " " or "abc" still fails in the parse that follows.
     */
    private static String emptyToZero(String strValue) {
        Log.d("MyTicketActivity", "checkEmptySafe: strValue=" + strValue);
        if (TextUtils.isEmpty(strValue) || TextUtils.equals("null", strValue)) {
            return "0";
        }
        return strValue;
    }

    /**
     * Back goes through exitPage to get the exit animation instead of the default transition.
     */
    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void exitPage() {
        finish();
        overridePendingTransition(0, R.anim.activity_aty_anim_out4);
    }

    /**
     * The spinner is shown only after the network check. A successful claim reloads the list so
     * the ticket's new state shows; the duplicate flag is not used, and only the message is
     * toasted.
     */
    private void claimFreeTicket(TicketBean ticketBean) {
        Log.d("MyTicketActivity", "freeExpericence: " + ticketBean.toString());
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadingHelper.dismissProgressDialog();
            ToastUtil.showToast(context, context.getString(R.string.net_error));
            return;
        }
        loadingHelper.setContext(context);
        loadingHelper.showProgressDialog(R.string.loading);
        FreeTicketClaimer.getInstance().claim(context, ticketBean, new FreeTicketClaimer.FreeTicketClaimBack() {
            @Override
            public void onFreeTicketClaimCallBack(boolean successful, boolean isDup, String message) {
                loadingHelper.dismissProgressDialog();
                ToastUtil.showToast(context, message);
                if (successful) {
                    requestTickets();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so the static JSON does not leak into a later opening of the page.
        ticketJson = null;
        if (loadingHelper != null) {
            loadingHelper.dismissProgressDialog();
        }
    }

    @Override
    public void onTicketItemClick(int position) {
        boolean isLoginUsed = UserManager.getInstance().isLoggedIn(context);
        if (adapter != null) {
            TicketBean ticketBean = (TicketBean) adapter.getTickets().get(position);
            boolean expired = ticketBean.getTicketEndTime() - serverTime <= 0;
            if (expired) {
                return;
            }
            if (TicketBean.isOneYuanTicket(ticketBean.getTicketId())) {
                int entryType = -1;
                if (isLoginUsed) {
                    if (payMoreShown) {
                        entryType = 8;
                    } else {
                        entryType = 9;
                    }
                } else {
                    entryType = 7;
                }
                if (entryType > 0) {
                    EventTracker.getInstance().newEvent().setDescription("一元抢购点击优惠券或试用券")
                            .setPrimaryKey(57000)
                            .setSecondaryKey(entryType)
                            .setTertiaryKey(ticketBean.getTicketType()).asExposure()
                            .setExtra("" + ticketBean.getTicketValue())
                            .submit(context);
                }
            }
        }
        // Using a ticket requires login. The dialog's login path sets pendingRefresh.
        if (!isLoginUsed) {
            showMessageDialog(context.getString(R.string.use_after_login));
            return;
        }
        if (adapter != null) {
            TicketBean ticketBean = (TicketBean) adapter.getTickets().get(position);
            boolean expired = ticketBean.getTicketEndTime() - serverTime <= 0;
            if (expired) {
                return;
            }
            int ticketRid = ticketBean.getRid();
            String rid = RidUtil.getInstance().getRid(context);
            Log.d("MyTicketActivity", "onItemClick: " + ticketRid + ", " + rid);
            // The ticket's rid is compared as text with the current rid. For example, 12 matches
            // "12" but not "012". On a mismatch only a toast is shown.
            if (!rid.equals("" + ticketRid)) {
                ToastUtil.showToast(context, context.getString(R.string.ticket_cannot_use));
                return;
            }
            Intent intent = new Intent();
            LogUtil.d("MyTicketActivity", "onItemClick: ticketBean = " + ticketBean);
            // Putting the ticket into an Intent extra requires TicketBean to be Serializable or
            // Parcelable.
            intent.putExtra("ticketBean", ticketBean);

            // 上报优惠券-立即使用按钮的点击情况
            if (ticketBean != null) {
                BiEvent.create()
                        .put("da_activity", getPageName())
                        .put("da_ticket_id", ticketBean.getTicketId())
                        .put("da_ticket_type", ticketBean.getTicketType())
                        .put("da_ticket_text", ticketBean.getTicketText())
                        .put("da_view", "优惠券-立即使用")
                        .send("da_click");
            }

            Log.d("MyTicketActivity", "mActivityFrom = " + fromActivity);
            // Picker mode returns the ticket to the caller with RESULT_OK and closes the page.
            if (TextUtils.equals(fromActivity, "PayMoreCountsActivity")) {
                setResult(RESULT_OK, intent);
                exitPage();
            } else {
                // Type 4 tickets are claimed directly. All other types open a payment page
                // carrying the ticket, and this page closes.
                if (ticketBean.getTicketType() != 4) {

                    EntranceHelper.getInstance().reportPageStep(context, 2);
                    EntranceHelper.getInstance().reportEntrance(context, 29);

                    EventTracker.getInstance().newEvent().setDescription("优惠券界面入口").setPrimaryKey(64000).setSecondaryKey(29).asAction().submit(context);


                    // The new payment page is addressed by class-name string and the older one by
                    // class reference. StartupHelper decides which one to use.
                    if (StartupHelper.useNewPayPage(MyTicketActivity.this.context)) {
                        intent.setComponent(new ComponentName(context, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
                    } else {
                        intent.setComponent(new ComponentName(context, NewPayVipActivity.class));
                    }
                    intent.putExtra("from", "MyTicketActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else {
                    claimFreeTicket(ticketBean);
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return "我的优惠券";
    }
}

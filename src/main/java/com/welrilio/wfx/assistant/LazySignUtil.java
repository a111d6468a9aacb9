/*
 * Helpers that read the bundled area/job JSON asset, build a JSON parameter string describing the
 * app, device and signed-in user, and show bottom-style wheel picker dialogs. readAreaJobJson and
 * getParam return an empty string on failure instead of throwing. Both picker dialogs inflate a
 * layout, wire cancel and confirm to a PickerCallback and stretch the content to the display
 * width; the linked variant fills an outer wheel from the map keys and an inner wheel from the
 * list mapped to the selected key.
 */
package com.welrilio.wfx.assistant;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.UserManager;
import com.welrilio.wfx.R;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;
import com.welrilio.wfx.core.AppLogic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LazySignUtil {

    public static String readAreaJobJson(Context context) {
        try {
            // Lines are joined without separators, so the result is the file with its line breaks
            // removed.
            InputStreamReader iReader = new InputStreamReader(context.getAssets().open("area_job.json"));
            BufferedReader bReader = new BufferedReader(iReader);
            String ls;
            StringBuilder builder = new StringBuilder();

            while ((ls = bReader.readLine()) != null) {
                builder.append(ls);
            }

            bReader.close();
            iReader.close();
            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure to open or read the asset yields an empty string.
        return "";
    }

    public static String getDefaultParam(Context context) {
        // Same as getParam with no extra entries.
        return getParam(context, null);
    }

    public static String getParam(final Context context, Map<String, String> extra) {
        // A null context gives an empty string, as does any exception thrown while building the
        // object.
        if (context == null) {
            return "";
        }

        try {
            JSONObject object = new JSONObject();

            object.put("pkg", context.getPackageName());
            object.put("chid", AppStateUtil.getChannelId(context));
            object.put("subchid", AppStateUtil.getSubChannelId(context));
            object.put("vercode", AppStateUtil.getVersionCode(context));
            object.put("vername", AppStateUtil.getVersionName(context));

            object.put("mainver", AppStateUtil.getMainVersion(context));
            object.put("compver", AppStateUtil.getCompVersion(context));

            object.put("phone_model", Build.MODEL);
            object.put("os_ver", Build.VERSION.RELEASE);

            String userId = UserManager.getInstance().getUserId(context);
            object.put("userId", userId);

            // The nickname falls back in order: stored nickname, then the masked stored phone
            // number, then USER_NAME, masked only when AppLogic.isPhoneNumber accepts it.
            String nickName = "";
            SharedPreferences spf = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);

            if (!TextUtils.isEmpty(UserManager.getInstance().getString(spf, CommonData.USER_NICKNAME))) {
                nickName = UserManager.getInstance().getString(spf, CommonData.USER_NICKNAME);
            } else {
                String phoneNumber = UserManager.getInstance().getString(spf, CommonData.USER_PHONENUMBER);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Masks characters 3 to 6: "13800001234" becomes "138****1234". A value
                    // shorter than seven characters throws here, and the whole method then returns
                    // "".
                    nickName = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                } else {
                    String userName = UserManager.getInstance().getString(spf, "USER_NAME");
                    if (AppLogic.isPhoneNumber(userName)) {
                        nickName = userName.substring(0, 3) + "****" + userName.substring(7);
                    } else {
                        nickName = userName;
                    }
                }
            }
            object.put("nickName", nickName);

            String sex = UserManager.getInstance().getString(spf, CommonData.USER_SEX);
            object.put("sex", sex);

            String aid = NetworkUtil.getAndroidId(context);
            // The aid key is left out entirely when the Android ID is empty.
            if (!TextUtils.isEmpty(aid)) {
                object.put("aid", aid);
            }

            // Extra entries are written last, so they override any built-in key with the same
            // name.
            if (extra != null) {
                for (String key : extra.keySet()) {
                    object.put(key, extra.get(key));
                }
            }

            String params = object.toString();
            Log.d("LazySignUtil", "getParam: params:" + params);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showSingleWheelDialog(Context context, List<WheelView.WheelItem> items, final PickerCallback callback) {
        // Confirm hands the callback a one-element array holding the selected item; neither button
        // dismisses the dialog here, so closing it is up to the callback.
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        Window window = dialog.getWindow();

        //设置背景透明
        window.setBackgroundDrawableResource(R.drawable.wheel_transparent_bg);

        //设置dialog显示的位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        final View view = LayoutInflater.from(context).inflate(R.layout.single_wheel_layout, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setText(R.string.cancel);

        TextView accomplish = view.findViewById(R.id.tv_accomplish);
        accomplish.setText(R.string.down);

        final WheelView wheelView = view.findViewById(R.id.profesion_wheel);
        wheelView.setItems(items);

        wheelView.setOnWheelViewListener(new WheelListener());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel(dialog);
            }
        });
        accomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm(dialog, new WheelView.WheelItem[]{wheelView.getSeletedItem()});
            }
        });

        dialog.setContentView(view);

        //窗口管理
        ViewGroup.LayoutParams params = view.getLayoutParams();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = manager.getDefaultDisplay().getWidth();

        dialog.show();
    }

    public static void showLinkedWheelDialog(Context context, Map<WheelView.WheelItem, List<WheelView.WheelItem>> items, final PickerCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        Window window = dialog.getWindow();

        //设置背景透明
        window.setBackgroundDrawableResource(R.drawable.wheel_transparent_bg);

        //设置dialog显示的位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);


        final View view = LayoutInflater.from(context).inflate(R.layout.linked_wheel_layout, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setText(R.string.cancel);

        TextView accomplish = view.findViewById(R.id.tv_accomplish);
        accomplish.setText(R.string.down);

        final WheelView innerWheel = view.findViewById(R.id.inner_wheel);

        final WheelView outerWheel = view.findViewById(R.id.outer_wheel);


        List<WheelView.WheelItem> outerItems = new ArrayList<WheelView.WheelItem>();
        // The outer wheel's order follows the map's key iteration order, so an ordered map
        // controls what the user sees.
        outerItems.addAll(items.keySet());
        outerWheel.setItems(outerItems);

        // The inner wheel starts with the list for the outer wheel's initially selected key;
        // LinkedWheelListener receives the same map and inner wheel.
        innerWheel.setItems(items.get(outerWheel.getSeletedItem()));

        outerWheel.setOnWheelViewListener(new LinkedWheelListener(innerWheel, items));

        cancel.setOnClickListener(new CancelClickListener(callback, dialog));
        accomplish.setOnClickListener(new ConfirmClickListener(callback, dialog, outerWheel, innerWheel));

        dialog.setContentView(view);

        //窗口管理
        ViewGroup.LayoutParams params = view.getLayoutParams();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = manager.getDefaultDisplay().getWidth();

        dialog.show();
    }
}

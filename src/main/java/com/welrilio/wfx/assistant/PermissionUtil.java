/*
 * Requests runtime permissions for storage, phone state, coarse location and the installed-apps
 * list, and shows the dialogs, floating hints and timed guide bubbles that go with them. The
 * storage, phone and location requests store their callback in the inherited permissionCallback,
 * cast the context to Activity and call ActivityCompat.requestPermissions. handlePermissionResult
 * takes a request's results, sums the denials into a code and offers either a fresh request or the
 * app settings page. Static state links the calls: floatWindowManager holds the manager of the
 * hint added last so removeFloatView can take it off, and appInfoPending makes a later successful
 * installed-apps check load local app info once.
 */
package com.welrilio.wfx.assistant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.util.BasePermissionUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.ResourceUtil;
import com.galtenor.kxqp.util.SettingsUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.ViewSkinUtil;
import com.galtenor.kxqp.util.callback.PermissionCallback;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.AppFeatureUtil;
import com.welrilio.wfx.app.assistant.CommonDialog.DialogBuilder;
import com.welrilio.wfx.app.assistant.CommonDialog.DialogCallback;
import com.welrilio.wfx.app.assistant.CommonDialog.DialogListener;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil extends BasePermissionUtil {
    /**
     * Holds the window manager of the floating hint added most recently. removeFloatView removes
     * through it and then sets it to null, so only one hint is tracked at a time, and a second add
     * replaces the reference.
     */
    private static WindowManager floatWindowManager;
    private static boolean requestFlag;
    private static boolean resultFlag;

    public static boolean hasPendingRequest;
    private static boolean pendingCheck;
    public static Bundle extras;
    /**
     * Set when the installed-apps flow sends the user to settings or sees a quick denial. The next
     * requestInstalledAppsPermission call that finds the permission held calls
     * GameUtilBuild.initLocalAppInfo once and clears the flag.
     */
    private static boolean appInfoPending;
    public static String pendingTarget;

    public static boolean getPendingCheck() {
        return pendingCheck;
    }

    public static void setPendingCheck(boolean pendingCheck) {
        PermissionUtil.pendingCheck = pendingCheck;
    }

    /**
     * Uses the fixed request code 2, which the settings branch of handlePermissionResult treats as
     * a storage request.
     */
    public static boolean requestStoragePermission(Context context, PermissionCallback callback) {
        return PermissionUtil.requestExternalStorage(context, 2, callback);
    }

    /**
     * Returns whether storage permission was already held, not whether the user grants it. When
     * the permission is missing, the callback is stored and a request starts, but the method still
     * returns false. If the context is not an Activity, the cast throws, the exception is printed
     * and no request is made.
     */
    public static boolean requestExternalStorage(Context context, int requestCode,
            PermissionCallback callback) {
        boolean hasStoragePermission = StartupHelper.hasStoragePermission(context);
        Log.d("PermissionUtil", "checkExternalStoragePermission: hasExternalStorage=" +
                hasStoragePermission + ", " + requestCode + ", " + callback);
        if (!hasStoragePermission) {
            permissionCallback = callback;
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            // On Q and later, apps whose target SDK is at least P also ask for
            // ACCESS_MEDIA_LOCATION, so the request carries three permissions instead of two.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int targetSdkVersion = AppStateUtil.getTargetSdkVersion(context);
                if (targetSdkVersion >= Build.VERSION_CODES.P) {
                    permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            "android.permission.ACCESS_MEDIA_LOCATION"};
                }
            }
            try {
                Log.d("PermissionUtil", "checkExternalStoragePermission: requestPermissions");
                ActivityCompat.requestPermissions((Activity) context, permissions,
                        requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasStoragePermission;
    }

    /**
     * Unlike the storage request, the return value says whether a request was started. It is true
     * after requestPermissions with code 3. It is false when READ_PHONE_STATE is already held, or
     * when the request threw, for example because the context is not an Activity.
     */
    public static boolean requestPhoneStatePermission(Context context, PermissionCallback callback) {
        boolean hasPhoneStatePermission = StartupHelper.hasPhoneStatePermission(context);
        List<String> shouldRequest = new ArrayList<>();
        if (!hasPhoneStatePermission) {
            shouldRequest.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (shouldRequest.size() > 0) {
            permissionCallback = callback;
            String[] permissions = shouldRequest.toArray(new String[0]);
            try {
                ActivityCompat.requestPermissions((Activity) context, permissions, 3);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PermissionUtil", "checkPhoneStatePermission: has exception = " + e.getMessage());
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when ACCESS_COARSE_LOCATION was missing and a request with code 6 was
     * sent. A held permission or any exception gives false.
     */
    public static boolean requestCoarseLocationPermission(Context context, PermissionCallback callback) {
        try {
            //未开启定位权限
            if (ActivityCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                permissionCallback = callback;
                String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION};

                //进行权限请求
                ActivityCompat.requestPermissions((Activity) context,
                        permission,
                        6);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理权限申请的回调
     *
     * @param permissions  权限名
     * @param grantResults 权限结果,对应于permissions
     * @param requestCode  请求码
     */
    public static void handlePermissionResult(Context context,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults, int requestCode) {
        //请求,可能多个权限的请求结果
        int permissionResult = 0;
        // Becomes true if any permission in the result would show a rationale, meaning the app may
        // still ask for it directly. The right button below uses this to choose between asking
        // again and opening app settings.
        boolean shouldShowRequestPermissionRationale = false;
        // The loop expects grantResults to have at least as many entries as permissions. A denied
        // phone state adds 2 and a denied WRITE_EXTERNAL_STORAGE adds 1, so both denied give 3;
        // READ_EXTERNAL_STORAGE and other permissions add nothing. If the same permission is
        // listed twice, the sum can exceed 3, which matches no case and shows no dialog.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            shouldShowRequestPermissionRationale |=
                    ActivityCompat.shouldShowRequestPermissionRationale(
                            (Activity) context, permission);
            Log.d("PermissionUtil", "onRequestPermissionsResult: " +
                    "permission = " + permission + ", result = " +
                    shouldShowRequestPermissionRationale);
            //有电话状态的申请结果
            if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)
                    && result != PackageManager.PERMISSION_GRANTED) {
                permissionResult += 2;
            }
            //存储权限的申请结果
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && result != PackageManager.PERMISSION_GRANTED) {
                permissionResult += 1;
            }
        }
        //ps：上面的操作都是为了得到一个permissionResult的值，最终是在下面的case中进行处理展示
        String messageId = "";
        // The sum selects a string resource name: 1 for storage only, 2 for phone only, 3 for
        // both. A sum of 0 (everything granted) leaves messageId empty, so the method returns
        // without a dialog.
        switch (permissionResult) {
            case 1:
                messageId = "permission_for_main_sd";
                break;
            case 2:
                messageId = "permission_for_main_phone";
                break;
            case 3:
                messageId = "permission_for_main_sd_phone";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(messageId)) {
            Log.d("PermissionUtil", "onRequestPermissionsResult: has all permission");
            return;
        }

        String appName = ResourceUtil.getStringById(context, R.string.app_name);
        String format = ResourceUtil.getString(context, messageId);
        // The chosen resource is used as a format string, with the app name as its single
        // argument.
        String messageFormat = String.format(format, appName);
        // These are copied into effectively final locals so the anonymous listener can read them
        // after this method returns, since permissionResult itself is reassigned in the loop.
        int deniedSum = permissionResult;
        boolean showRationale = shouldShowRequestPermissionRationale;
        Dialog dialog = new DialogBuilder()
                .setMessage(messageFormat)
                .setShowTwoButtons(true)
                .setLeftText(context.getResources().getString(R.string.not_open))
                .setRightText(context.getResources().getString(R.string.bt_go_to_settings))
                .setListener(new DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialog1) {
                        if (dialog1 != null && dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                        // Declining records the current time under a key for the one denied
                        // permission. When both were denied (sum 3), nothing is stored.
                        if (deniedSum == 1) {
                            long now = System.currentTimeMillis();
                            SpHelper.putLong(context, "user_phone_info",
                                    "permission_storage", now);
                        } else if (deniedSum == 2) {
                            long now = System.currentTimeMillis();
                            SpHelper.putLong(context, "user_phone_info",
                                    "permission_read_phone_info", now);
                        }
                    }

                    @Override
                    public void onClickRight(Dialog dialog1) {
                        if (dialog1 != null && dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                        Log.d("PermissionUtil", "onClickRight: "
                                + showRationale + ", "
                                + requestCode);
                        // When a rationale is allowed, the permission is asked again in place,
                        // with a two-line floating hint at the top; request codes 2 and 4 count as
                        // storage and 3 as phone state, and any other code does nothing here.
                        // Without a rationale, the app details page is opened so the user can
                        // grant it there.
                        if (showRationale) {
                            if (requestCode == 2 || requestCode == 4) {
                                View floatView = inflateTwoLineView(context,
                                        R.array.permission_sd_card_open);
                                // The request starts first and the hint is added right after; the
                                // callback removes the hint when the result arrives. If the string
                                // array has fewer than two entries, floatView is null, and both
                                // the add and the remove skip it.
                                PermissionUtil.requestStoragePermission(context, new PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        PermissionUtil.removeFloatView(floatView);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        PermissionUtil.removeFloatView(floatView);
                                    }
                                });
                                PermissionUtil.addFloatView(context, floatView);
                            } else if (requestCode == 3) {
                                View floatView = inflateTwoLineView(context,
                                        R.array.permission_read_phone_open);
                                PermissionUtil.requestPhoneStatePermission(context, new PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        PermissionUtil.removeFloatView(floatView);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        PermissionUtil.removeFloatView(floatView);
                                    }
                                });
                                PermissionUtil.addFloatView(context, floatView);
                            }
                        } else {
                            //到设置页面开启权限
                            Intent intent = SettingsUtil.getAppDetailsIntent(context.getPackageName());
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    }
                })
                .build(context);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Returns null when the string array has fewer than two entries. Otherwise the first entry
     * goes into text_open and the second into text_click.
     */
    public static View inflateTwoLineView(Context context, int res) {
        String[] content = context.getResources().getStringArray(res);
        if (content == null || content.length < 2) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.text_float_permission_hint, null);
        TextView tvFirst = view.findViewById(R.id.text_open);
        TextView tvSecond = view.findViewById(R.id.text_click);
        tvFirst.setText(content[0]);
        tvSecond.setText(content[1]);
        return view;
    }

    public static void addFloatView(Context context, View view) {
        Log.d("PermissionUtil", "createFloatAdBtn: " + view);
        if (view == null) {
            return;
        }
        floatWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        //-3表示透明
        params.format = PixelFormat.TRANSLUCENT;
        //位置在顶部
        params.gravity = Gravity.TOP;
        params.x = 0;
        // The hint sits 12dp below the top, and its width is the screen width less 24dp. For
        // example, a screen width of 1080 with dp2px(24) of 72 gives a width of 1008 px.
        params.y = DensityUtil.dp2px(context, 12.0F);
        params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 24.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity, and FLAG_NOT_TOUCH_MODAL passes
        // touches outside the hint to the windows behind, so the screen below stays usable while
        // the hint shows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        floatWindowManager.addView(view, params);
    }

    public static void removeFloatView(View floatView) {
        try {
            // Does nothing if either the view or the stored manager is null. After a removal the
            // manager reference is cleared, so a repeated call is a no-op until addFloatView runs
            // again.
            if ((floatView == null | (floatWindowManager == null)) != true) {
                floatWindowManager.removeViewImmediate(floatView);
                floatView.setVisibility(View.GONE);
                floatWindowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The left button and the back key both run runnable, and the right button runs
     * passiveRunnable; either may be null.
     */
    public static void showRequestDialog(Context context, String message,
                                         Runnable runnable, Runnable passiveRunnable) {
        Log.d("PermissionUtil", "showDialogForRequestPermission: ");
        int left;
        int right;
        // Labels depend on AppFeatureUtil.isOverseasVersion: bt_click and bt_open when it is
        // false, not_open and bt_go_to_settings when it is true.
        boolean isZh = !AppFeatureUtil.isOverseasVersion();
        if (isZh) {
            left = R.string.bt_click;
            right = R.string.bt_open;
        } else {
            left = R.string.not_open;
            right = R.string.bt_go_to_settings;
        }

        Dialog dialog = new DialogBuilder()
                .setMessage(message)
                .setShowTwoButtons(true)
                .setLeftText(context.getResources().getString(left))
                .setRightText(context.getResources().getString(right))
                .setListener(new DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.d("PermissionUtil", "showDialogForRequestPermission onClickLeft: ");
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (passiveRunnable != null) {
                            passiveRunnable.run();
                        }
                    }
                })
                .build(context);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The listener is set after show and runs runnable only on the back key's key-down, so
            // one press calls it once. Returning false lets the dialog's own back handling go on.
            dialog.setOnKeyListener((di, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return false;
            });
        }
    }

    /**
     * Returns true only when it has scheduled the unknown-sources dialog. That requires an API
     * level above Q, one specific package name, the no-longer-hint flag unset, and no permission
     * to request package installs. A false return means no dialog, and this method calls neither
     * callback.
     */
    public static boolean checkInstallPermission(Context context, String packageName,
                                                 DialogCallback cancel, DialogCallback done) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            boolean hintIgnored = SpHelper.getBoolean(context, "global_config_from_server",
                    "freefire_install_permission_hint", false);
            PackageManager packageManager = context.getPackageManager();
            boolean hasPermission = packageManager.canRequestPackageInstalls();
            LogUtil.d("PermissionUtil", "checkFreeFireInstallPermission: ignore="
                    + hintIgnored + ", " + hasPermission);
            if (TextUtils.equals("com.dts.freefireth", packageName) && !hintIgnored && !hasPermission) {
                // The dialog is posted to the UI thread, so this method returns true before the
                // dialog appears.
                ThreadUtil.runOnUiThread(() -> PermissionUtil.showUnknownSourcesDialog(context, cancel, done));
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The checkbox writes the ignore flag as soon as it changes, not when a button is pressed. The
     * left button calls cancel.onCanceled, the right button opens this app's unknown-sources
     * settings page, and done is handed to the builder. If the builder returns no dialog, cancel
     * is called so the caller still gets an answer.
     */
    private static void showUnknownSourcesDialog(Context context,
                                                 DialogCallback cancel, DialogCallback done) {
        Dialog dialog = new DialogBuilder()
                .setShowTwoButtons(true)
                .setTitle(context.getString(R.string.notice))
                .setMessage(context.getString(R.string.install_permission_hint_detail))
                .setShowCheckBox(true)
                .setCheckBoxText(context.getString(R.string.no_longer_hint))
                .setOnCheckedChangeListener(checked -> PermissionUtil.saveInstallHint(context, checked))
                .setLeftText(context.getString(R.string.cancel))
                .setRightText(context.getString(R.string.go_to_open))
                .setListener(new DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        cancel.onCanceled();
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                packageURI);
                        context.startActivity(intent);
                    }
                })
                .setCallback(done)
                .build(context);
        Log.d("PermissionUtil", "run: mDialog=" + dialog + ", " + context);
        if (dialog != null) {
            dialog.show();
        } else {
            cancel.onCanceled();
        }
    }

    /**
     * Writes the flag that checkInstallPermission reads, so true stops later dialogs.
     */
    private static void saveInstallHint(Context context, boolean ignore) {
        SpHelper.putBoolean(context, "global_config_from_server",
                "freefire_install_permission_hint", ignore);
    }

    /**
     * 展示权限引导气泡，5秒后自动关闭
     */
    public static void showGuidePopup(Context context, View anchorView) {
        showTimedPopup(context, anchorView, R.string.permission_install_guide);
    }

    /**
     * The bubble is dismissed after 5000 ms only if the context is an Activity that is not
     * finishing; with any other context the timer leaves it showing. When anchorView is null,
     * createGuidePopup returns null, and the exception from the dismiss call is caught here.
     */
    public static void showTimedPopup(Context context, View anchorView, int messageId) {
        PopupWindow popupWindow = createGuidePopup(context, anchorView,
                context.getString(messageId));
        ThreadUtil.postDelayed(() -> {
            try {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        popupWindow.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5000);
    }

    /**
     * Returns null and shows nothing when anchorView is null. Otherwise the returned popup is
     * already showing.
     */
    public static PopupWindow createGuidePopup(Context context, View anchorView, String content) {
        if (anchorView == null) {
            return null;
        }
        PopupWindow popupWindow = new PopupWindow(context);
        //给popupWindow添加布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.guide_bubble, null);
        TextView textView = rootView.findViewById(R.id.text_permission_guide);
        View triangle = rootView.findViewById(R.id.triangle_view);
        int offsetLeft = DensityUtil.dp2px(context, 5.0F);//三角形相对于左边的间距
        int color = context.getResources().getColor(R.color.rectangle_box_select_bg);//三角形的颜色
        textView.setText(content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 12.0F), DensityUtil.dp2px(context, 6.0F));//三角形的尺寸
        layoutParams.addRule(RelativeLayout.BELOW, R.id.text_permission_guide);
        layoutParams.leftMargin = offsetLeft;
        triangle.setLayoutParams(layoutParams);
        ViewSkinUtil.applySkin(triangle, new TriangleDrawable(color, Gravity.BOTTOM),
                "guide_triangle_view");
        popupWindow.setContentView(rootView);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The offsets passed to showAsDropDown below are built from these measured heights and
        // widths.
        try {
            //先测量内容的高度
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //锚点view尚未布局时再测量它的尺寸
            if (anchorView.getWidth() == 0) {
                anchorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // showAsDropDown places the popup under the anchor's bottom-left corner. A y offset of
            // minus the popup height plus the anchor height lifts it to sit just above the anchor,
            // and the x offset starts it at the anchor's middle less 14dp. For an anchor 200 px
            // wide and dp2px(14) of 42, x is 100 - 42 = 58 px.
            int fixOffset = DensityUtil.dp2px(context, 14.0F);
            popupWindow.showAsDropDown(anchorView, (anchorView.getMeasuredWidth() / 2) - fixOffset,
                    -(rootView.getMeasuredHeight() + anchorView.getMeasuredHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popupWindow;
    }

    /**
     * 请求获取应用列表权限
     */
    public static void requestInstalledAppsPermission(Context context, PermissionCallback runnable) {
        // On special ROMs from M on, the installed package list is read once up front; its result
        // is not used here.
        if (NetworkUtil.isSpecialRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            InstalledAppsUtil.getInstalledPackages(context);
        }
        boolean hasAppInstallPermission = hasInstalledAppsPermission(context);
        Log.d("PermissionUtil", "showDialogForRequestAppInstalledListPermission: " +
                "hasAppInstallPermission=" + hasAppInstallPermission);
        // The early return needs both the permission and a non-null callback. With a null
        // callback, the dialog below is shown even when the permission is held.
        if (hasAppInstallPermission && runnable != null) {
            if (appInfoPending) {
                GameUtilBuild.initLocalAppInfo(context);
                appInfoPending = false;
            }
            runnable.onPermissionGranted();
            return;
        }

        String message = context.getResources().getString(R.string.open_installed_apps_permission);
        Dialog dialog = new DialogBuilder()
                .setMessage(message)
                .setShowTwoButtons(true)
                .setLeftText(context.getResources().getString(R.string.bt_click))
                .setRightText(context.getResources().getString(R.string.bt_open))
                .setListener(new DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (runnable != null) {
                            runnable.onPermissionDenied();
                        }
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The stored flag is set to true as soon as the user agrees, before any
                        // permission result arrives.
                        SpHelper.putBoolean(context, "app_info",
                                "can_get_installed_apps", true);
                        boolean isAboveL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
                        boolean isThirdParty = NetworkUtil.isSpecialRom();
                        // On special ROMs from M on, the user is sent to permission settings and
                        // no callback runs now. appInfoPending makes the next call of this method
                        // load app info once the permission is held.
                        if (isThirdParty && isAboveL) {
                            PermissionUtil.appInfoPending = true;
                            SettingsUtil.openPermissionSettings(context);
                            return;
                        }
                        // When the permission is supported but not required, app info loads at
                        // once and success is reported on a task posted 200 ms later.
                        if (BasePermissionUtil.supportsInstalledAppsPermission(context)
                                && !BasePermissionUtil.isInstalledAppsPermissionRequired(context)) {
                            GameUtilBuild.initLocalAppInfo(context);
                            ThreadUtil.postDelayed(() -> notifyGranted(runnable), 200);
                            return;
                        }
                        // Records the time of the tap, so a denial can be told apart as immediate
                        // or slow.
                        long applyTimeStamp = System.currentTimeMillis();
                        View floatView = inflateTwoLineView(context,
                                R.array.permission_appinfo_open);
                        Log.d("PermissionUtil", "showDialogForRequestAppInstalledListPermission onClickRight: ");
                        BasePermissionUtil.requestInstalledAppsRuntimePermission(context, new PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                PermissionUtil.removeFloatView(floatView);
                                Log.d("PermissionUtil", "showDialogForRequestAppInstalledListPermission onPermissionGranted: ");
                                Log.d("PermissionUtil", "showDialogForRequestAppInstalledListPermission onPermissionGranted: start");
                                // App info loads on a background thread, and the caller's
                                // onPermissionGranted then runs on the UI thread through
                                // callbackGranted.
                                ThreadUtil.runOnBackground(() -> initAndNotify(context, runnable));
                                Log.d("PermissionUtil", "showDialogForRequestAppInstalledListPermission onPermissionGranted: end");
                            }

                            private void initAndNotify(Context context, PermissionCallback runnable) {
                                GameUtilBuild.initLocalAppInfo(context);
                                ThreadUtil.runOnUiThread(() -> callbackGranted(runnable));
                            }

                            private void callbackGranted(PermissionCallback runnable) {
                                if (runnable != null) {
                                    runnable.onPermissionGranted();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                PermissionUtil.removeFloatView(floatView);
                                long diffTime = System.currentTimeMillis() - applyTimeStamp;
                                boolean notAskAgain
                                        = ActivityCompat.shouldShowRequestPermissionRationale(
                                        (Activity) context,
                                        "com.android.permission.GET_INSTALLED_APPS");
                                Log.d("PermissionUtil", "showDialogForRequestAppInstalledListPermission " +
                                        "onPermissionDenied: diffTime = "
                                        + diffTime + ", " + notAskAgain);
                                // A denial is passed on when a rationale would show or when more
                                // than 1000 ms passed since the tap. A faster denial with no
                                // rationale instead reads the package list: 3 or more entries
                                // count as granted, and fewer open the app details page with no
                                // callback. For example, a denial 300 ms after the tap, with no
                                // rationale and 50 readable packages, reports granted.
                                if (notAskAgain || Math.abs(diffTime) > 1000) {
                                    if (runnable != null) {
                                        runnable.onPermissionDenied();
                                    }
                                } else {
                                    appInfoPending = true;
                                    List installedPks
                                            = InstalledAppsUtil.getInstalledPackages(context);
                                    if (installedPks != null && installedPks.size() >= 3) {
                                        Log.d("PermissionUtil", "onPermissionDenied: " +
                                                "can get installed apps = " + installedPks.size());
                                        SpHelper.putBoolean(context, "app_info",
                                                "can_get_installed_apps", true);
                                        if (runnable != null) {
                                            runnable.onPermissionGranted();
                                        }
                                    } else {
                                        Intent intent = SettingsUtil.getAppDetailsIntent(context.getPackageName());
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        });
                        PermissionUtil.addFloatView(context, floatView);
                    }

                    private void notifyGranted(PermissionCallback runnable) {
                        if (runnable != null) {
                            runnable.onPermissionGranted();
                        }
                    }
                })
                .build(context);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnKeyListener((di, keyCode, event) -> {
                // Back is reported as a denial once, on key-down. Returning false leaves the key
                // to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PermissionUtil", "onKey: back");
                    if (runnable != null) {
                        runnable.onPermissionDenied();
                    }
                }
                return false;
            });
        }
    }
}

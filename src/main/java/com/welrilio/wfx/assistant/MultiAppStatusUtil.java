/*
 * Checks whether the app described by a GaltenorAppInfo is installed and, when it is not, walks
 * the user through dialogs. checkInstallStatus answers at once. If the app is missing, it shows a
 * first dialog whose left button leads to showInstallDialog and whose right button opens the store
 * through openMarket. The install dialog runs InstallTask on a background thread, then reports
 * through ResultCallback on the main thread using mainHandler. Dialogs are shown only when the
 * context is an Activity that is not finishing.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.util.ResourceUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.assistant.CommonDialog;
import com.welrilio.wfx.core.PackageUtil;

public class MultiAppStatusUtil {

    private static MultiAppStatusUtil instance;
    /**
     * Bound to the main looper so callbacks posted from the background install run on the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private MultiAppStatusUtil() {

    }

    public static MultiAppStatusUtil getInstance() {
        if (instance == null) {
            synchronized (MultiAppStatusUtil.class) {
                if (instance == null) {
                    instance = new MultiAppStatusUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for null info, and true for an empty package name or an installed app. It
     * returns false whenever the dialog path is taken, and any later outcome arrives only through
     * the callback.
     */
    public boolean checkInstallStatus(Context context, GaltenorAppInfo galtenorAppInfo, ResultCallback callback) {
        if(galtenorAppInfo == null){
            return false;
        }
        if (TextUtils.isEmpty(galtenorAppInfo.getAppPackageName())) {
            return true;
        }
        Log.d("MultiAppStatusUtil", "checkMultiAppInstallStatus: context = " + context + ", " + galtenorAppInfo.getAppPackageName());
        //需应用自身弹出提示框，提示用户安装或者跳转应用商店
        if (PackageUtil.isAppInstalled(context, galtenorAppInfo.getAppPackageName(), true) || TextUtils.equals(galtenorAppInfo.getAppPackageName(), "com.tencent.mm")) {
            return true;
        } else {
            // The string resource is a format pattern that receives the app name.
            String message = String.format(ResourceUtil.getString(context, R.string.app_not_installed), galtenorAppInfo.getAppName());
            Dialog dialog = new CommonDialog.DialogBuilder()
                    .setMessage(message)
                    .setLeftText(ResourceUtil.getString(context, R.string.assistant_ok)).setRightText(ResourceUtil.getString(context, R.string.go_to_store))
                    .setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onClickLeft(Dialog dialog) {
                            dismissDialog(dialog);
                            // The left button, despite its ok text, chains to the install prompt
                            // and passes the callback on.
                            showInstallDialog(context,galtenorAppInfo, callback);
                        }

                        @Override
                        public void onClickRight(Dialog dialog) {
                            dismissDialog(dialog);
                            // An empty market string leaves the intent unrestricted, so the system
                            // picks the handler.
                            openMarket(context, galtenorAppInfo.getAppPackageName(), "");
                        }
                    })
                    .build(context);
            Log.d("MultiAppStatusUtil", "checkMultiAppInstallStatus: context = " + context);
            if (dialog != null && !dialog.isShowing()) {
                // With a non-Activity context or a finishing Activity, nothing is shown, but false
                // is still returned.
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        // Touching outside cannot dismiss it, so the user must pick a button.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 对话框提示安装应用
     */
    private void showInstallDialog(final Context context, final GaltenorAppInfo galtenorAppInfo, final ResultCallback callback) {
        if(galtenorAppInfo == null){
            return;
        }
        Dialog dialog = new CommonDialog.DialogBuilder()
                .setMessage(context.getString(R.string.install_app_prompt))
                .setLeftText(context.getString(R.string.install_app)).setRightText(context.getString(R.string.install_cancel))
                .setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onClickLeft(Dialog dialogVar) {
                        dismissDialog(dialogVar);
                        InstallTask installTask = new InstallTask();
                        ThreadUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread; the result is then posted back to the
                                // main looper.
                                installTask.install(context,galtenorAppInfo);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            // Reports true once install returns.
                                            callback.onResult(true);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        // Cancelling only dismisses; the callback is never called on this path.
                        dismissDialog(dialog);
                    }
                })
                .build(context);
        if (dialog != null && !dialog.isShowing()) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    private void dismissDialog(Dialog dialog) {
        // Guarded so dismissing a dialog that is already closed does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void openMarket(Context context, String packageName, String market) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(market)) {
                // A non-empty market limits the intent to that store app's package.
                intent.setPackage(market);
            }
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the install outcome on the main thread; the shown code only ever passes true.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }

}

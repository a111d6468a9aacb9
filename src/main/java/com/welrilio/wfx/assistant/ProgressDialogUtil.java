/*
 * Keeps one process-wide progress dialog behind a lazily created singleton; callers set a context,
 * then show, then dismiss. The context is held weakly, so a collected context turns show into a
 * no-op, and it must be an Activity because its isFinishing is checked through a cast. Each show
 * first dismisses the current dialog and builds a fresh one. Dismiss cancels it and clears the
 * field, so isProgressDialogShowing then reports false.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilio.wfx.R;

import java.lang.ref.WeakReference;

/**
 * 进度框工具类
 */
public class ProgressDialogUtil {
    /**
     * Shared by all callers, so a setContext or show from one caller replaces the dialog another
     * caller is showing.
     */
    private static ProgressDialogUtil instance;
    private Dialog progressDialog = null;
    /**
     * Held weakly so the singleton does not keep an Activity alive. setContext must run before any
     * show, or contextRef is null when it is dereferenced.
     */
    private WeakReference<Context> contextRef;

    private ProgressDialogUtil() {
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static ProgressDialogUtil getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogUtil.class) {
                if (instance == null) {
                    instance = new ProgressDialogUtil();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * @description 显示进度框
     */
    public void showProgressDialog(int messageId) {
        showProgressDialogWithBackground(messageId, true, null);
    }

    /**
     * @description 显示进度框
     */
    public void showProgressDialogWithBackground(int messageId, boolean needBackground) {
        showProgressDialogWithBackground(messageId, needBackground, null);
    }

    /**
     * @description 显示进度框
     */
    public void showProgressDialogWithBackground(int messageId, boolean needBackground, final OnBackPressedListener listener) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        Log.d("ProgressDialogUtil", "showProgressDialogWithBackGround: mProgressDialog = " + progressDialog);
        // After this dismiss the field is null, so for a live Activity the block below always runs
        // and each call replaces the dialog instead of reusing it.
        dismissProgressDialog();
        // The context must be an Activity; otherwise the cast throws.
        if (progressDialog == null && !((Activity) context).isFinishing()) {
            View progressDialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null, false);
            ImageView progressImage = progressDialogView.findViewById(R.id.progress_image);
            progressImage.setImageDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_rotate);
            progressImage.startAnimation(animation);
            //加载信息
            TextView progressText = progressDialogView.findViewById(R.id.progress_text);
            if (messageId > 0) {
                progressText.setText(messageId);
            }
            progressDialog = new Dialog(context, R.style.ProgressDialogTheme);
            if (needBackground) {
                progressDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.progress_dialog_bg));
            }
            progressDialog.setContentView(progressDialogView);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (listener != null) {
                                listener.onBackPressed();
                            }
                            return true;
                        default:
                            return false;
                    }
                }
            });

            LinearLayout linearLayout = progressDialogView.findViewById(R.id.progress_point_layout);
            ImageView pointImage = progressDialogView.findViewById(R.id.progress_point);
        }

        try {
            // Exceptions from show are caught and logged, so callers continue.
            if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("ProgressDialogUtil", "showProgressDialogWithBackGround: has exception = " + exception.getMessage());
        }
    }

    /**
     * @description 关闭进度框
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                // cancel also dismisses the dialog; clearing the field makes the next show build a
                // new one.
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * @description 判断进度对话框是否处于显示状态
     */
    public boolean isProgressDialogShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}

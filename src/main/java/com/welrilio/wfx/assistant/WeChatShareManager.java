/*
 * Builds a plain-text send intent aimed at one fixed activity and starts it from the given
 * activity; the share text comes from string resources set up by init, which must run before share
 * or the text extra is null.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.welrilio.wfx.R;

/** Shares the app by intent to WeChat (".ShareImgUI") or QQ (".JumpActivity"). */
public class WeChatShareManager {
    private static final WeChatShareManager INSTANCE = new WeChatShareManager();
    private String text;

    public static WeChatShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        text = activity.getString(R.string.share_app_text, activity.getString(R.string.app_name));
    }

    public void share(Activity activity, String targetSuffix) {
        // Only the exact suffix ".ShareImgUI" picks WeChat; any other value, null included, goes
        // to QQ.
        ComponentName target = ".ShareImgUI".equals(targetSuffix)
                ? new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                : new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).setComponent(target);
        // If the target app is missing, startActivity throws and the user sees a toast instead of
        // a crash.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, activity.getString(R.string.wechat_uninstall_alert));
        }
    }
}

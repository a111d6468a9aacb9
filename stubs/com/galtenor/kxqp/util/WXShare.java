package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat OpenSDK's mini-program launch (the SDK is not available here): present only when
 * WeChat is installed, it hands the mini-program id and path to WeChat by intent.
 */
public class WXShare {
    static final String WECHAT = "com.tencent.mm";

    public static WXShare getShare(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT, 0);
            return new WXShare();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void startMiniProgram(Context context, String miniProgramId, String path) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT);
        if (intent != null) {
            intent.putExtra("miniProgramId", miniProgramId).putExtra("path", path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

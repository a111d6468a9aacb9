package com.welrilio.wfx.assistant;

import android.graphics.Bitmap;

/**
 * 获取bitmap的回调接口
 */
public interface BitmapCallback {
    /**
     * bitmap 已经加载完成
     */
    void onBitmapReady(Bitmap bitmap);
}

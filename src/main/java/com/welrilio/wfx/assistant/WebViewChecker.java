package com.welrilio.wfx.assistant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

/** Whether the system WebView works: the feature exists and a WebView package is installed. */
public class WebViewChecker {
    public static boolean isAvailable(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
                    && WebView.getCurrentWebViewPackage() != null;
        } catch (Throwable t) {
            return false;
        }
    }
}

package com.welrilio.wfx.assistant.util;

import android.net.Uri;

public class UriUtil {
    /** The query parameter of a hierarchical uri; null for no uri, an opaque one or a missing key. */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}

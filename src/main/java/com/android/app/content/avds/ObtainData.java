package com.android.app.content.avds;

import android.content.Context;

public class ObtainData {
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A view id looked up by name in the app's package; 0 if there is none. */
    public static int idOfId(String name, Context context) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}

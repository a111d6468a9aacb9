/*
 * Looks up resources by numeric id or by name resolved against this package with getIdentifier;
 * the name lookups give "" or null instead of throwing when no resource of that name and type
 * exists.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/** Resources by id or by name. */
public class ResourceUtil {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getStringById(Context context, int resId) {
        return getString(context, resId);
    }

    /** A string by its resource name; "" when there is none. */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 when the name is unknown, which is what the 0 checks below test
        // for.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public static int getColor(Context context, int resId) {
        // This overload takes the context's theme, so theme-dependent colour lists resolve against
        // it.
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static Drawable getDrawableByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static View inflateLayout(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        // Inflated with no parent, so the root's layout parameters from XML take effect only once
        // the view is added to a parent.
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
    }

    public static int dip2px(Context context, float dp) {
        // Rounds half away from zero: at density 1.5, 1dp gives 1.5+0.5 = 2 and -1dp gives
        // -1.5-0.5 = -2, where a bare cast would cut both toward zero.
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }
}

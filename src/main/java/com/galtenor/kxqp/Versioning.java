/*
 * Sets a view's background from a resource id or from a drawable.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View calls that changed name across Android versions.
 */
public class Versioning {
    public static void setBackgroundDrawable(int resId, View view, Context context) {
        // An unknown resId makes getDrawable throw Resources.NotFoundException.
        setBackground(view, context.getResources().getDrawable(resId));
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}

package com.galtenor.kxqp.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Puts a skin value on a view: a colour is the text colour of a plain text view and the
 * background of any other view; a drawable is the image of an image view and the background of
 * any other view. The key names the skin slot.
 */
public class ViewSkinUtil {
    public static void applySkin(View view, int color, String skinKey) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView && !(view instanceof Button)) {
            ((TextView) view).setTextColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public static void applySkin(View view, Drawable drawable, String skinKey) {
        if (view == null || drawable == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}

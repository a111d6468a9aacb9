package com.galtenor.kxqp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap sizing and rounding.
 */
public class ImageUtil {
    /** A dimen resource given by name, in pixels; 0 when there is none. */
    public static int dimToPx(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static Bitmap scalBitmap(Context context, Bitmap source, int w, int h) {
        if (source == null || w <= 0 || h <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, w, h, true);
    }

    /** The bitmap with corners of radius rx/ry; null when there is no bitmap. */
    public static Bitmap drawableToRoundBitmap(Bitmap source, int rx, int ry) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), rx, ry, paint);
        return out;
    }
}

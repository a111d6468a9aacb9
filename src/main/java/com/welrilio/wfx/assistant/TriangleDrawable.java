/*
 * Draws a triangle filling its bounds with one Paint, pointing up, down, left or right according
 * to the gravity given at construction; alpha and colour filter go to that Paint, and the opacity
 * is always reported as translucent.
 */
package com.welrilio.wfx.assistant;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;

/** A filled triangle over its bounds, pointing to the gravity's side (TOP, BOTTOM, START/LEFT, END/RIGHT). */
public class TriangleDrawable extends android.graphics.drawable.Drawable {
    /**
     * Exposed through getPaint, so a caller may change its colour or style after construction.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int gravity;

    public TriangleDrawable(int color, int gravity) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.gravity = gravity;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Path path = new Path();
        // gravity must equal one constant exactly: BOTTOM, combined flags such as TOP|LEFT, and
        // any other value take the default and point down.
        switch (gravity) {
            case Gravity.TOP:
                // Base along the bottom edge, tip at the top centre.
                path.moveTo(b.left, b.bottom);
                path.lineTo(b.centerX(), b.top);
                path.lineTo(b.right, b.bottom);
                break;
            case Gravity.START:
            case Gravity.LEFT:
                path.moveTo(b.right, b.top);
                path.lineTo(b.left, b.centerY());
                path.lineTo(b.right, b.bottom);
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                path.moveTo(b.left, b.top);
                path.lineTo(b.right, b.centerY());
                path.lineTo(b.left, b.bottom);
                break;
            default:
                path.moveTo(b.left, b.top);
                path.lineTo(b.centerX(), b.bottom);
                path.lineTo(b.right, b.top);
                break;
        }
        // A fill closes the path; with another style set through getPaint the path stays open, so
        // only two sides are drawn.
        if (paint.getStyle() == Paint.Style.FILL) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.welrilio.wfx.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Three-column app grid with split lines between the cells; activated in delete mode.
 */
public class AppGridView extends GridView {
    private final Paint linePaint = new Paint();

    public AppGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0x22000000);
    }

    /** The new-UI look: three columns, no gaps, no list selector. */
    public void initStyle(Context context) {
        setNumColumns(3);
        setHorizontalSpacing(0);
        setVerticalSpacing(0);
        setSelector(android.R.color.transparent);
    }

    public void setSpliteLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setDeleState(boolean deleting) {
        setActivated(deleting);
    }

    /** Inside the private space's scroll view the grid shows all its rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            canvas.drawLine(c.getRight(), c.getTop(), c.getRight(), c.getBottom(), linePaint);
            canvas.drawLine(c.getLeft(), c.getBottom(), c.getRight(), c.getBottom(), linePaint);
        }
    }
}

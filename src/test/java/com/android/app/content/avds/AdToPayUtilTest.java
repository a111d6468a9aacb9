/*
 * Checks the drawables AdToPayUtil builds for a pay button from a ToNoAdBtnBean, and its white
 * arrow, by reading colors, orientation, corner radius, shape and paint back from the framework
 * objects under Robolectric.
 */
package com.android.app.content.avds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.galtenor.kxqp.model.ToNoAdBtnBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdToPayUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buttonBackgroundIsGradientSolidOrNone() {
        ToNoAdBtnBean bean = new ToNoAdBtnBean();
        bean.btnColor = "#FF0000";
        bean.btnColorEnd = "#0000FF";
        // With both start and end colors set, the result is a left-to-right gradient from start to
        // end with the radius passed in.
        GradientDrawable gradient = AdToPayUtil.getBtnServerDrawable(bean, 8f, GradientDrawable.RECTANGLE);
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, gradient.getColors());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getOrientation());
        assertEquals(8f, gradient.getCornerRadius(), 0f);

        // An empty end color falls back to a solid fill of the start color. The requested shape is
        // kept and no gradient array is set.
        bean.btnColorEnd = "";
        GradientDrawable solid = AdToPayUtil.getBtnServerDrawable(bean, 0f, GradientDrawable.OVAL);
        assertNull(solid.getColors());
        assertEquals(Color.RED, solid.getColor().getDefaultColor());
        assertEquals(GradientDrawable.OVAL, solid.getShape());

        // A bean with no colors set yields a drawable with neither gradient colors nor a solid
        // color.
        GradientDrawable none = AdToPayUtil.getBtnServerDrawable(new ToNoAdBtnBean(), 0f, GradientDrawable.RECTANGLE);
        assertNull(none.getColors());
        assertNull(none.getColor());
    }

    @Test
    public void whiteArrowIsARoundStrokedOutline() {
        // The arrow is a shape drawable whose paint strokes a white outline with round caps
        // instead of filling it.
        Paint paint = AdToPayUtil.getWhiteArrowDrawable(context).getPaint();
        assertEquals(Paint.Style.STROKE, paint.getStyle());
        assertEquals(Paint.Cap.ROUND, paint.getStrokeCap());
        assertEquals(Color.WHITE, paint.getColor());
    }
}

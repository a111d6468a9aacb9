/*
 * Builds the visual pieces of a button: a stroked white arrow, a background from server colours,
 * and an endless scale pulse. Every function is stateless and works only on the objects passed in.
 */
package com.android.app.content.avds

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.galtenor.kxqp.model.ToNoAdBtnBean
import com.welrilio.wfx.assistant.DensityUtil
import com.welrilio.wfx.assistant.TriangleDrawable

object AdToPayUtil {
    @JvmStatic
    fun getWhiteArrowDrawable(context: Context) : TriangleDrawable{
        // The paint is switched to a round-capped outline 1.67 dp wide, converted to pixels. If
        // paint is null the drawable keeps its defaults.
        val triangleDrawable = TriangleDrawable(
            Color.WHITE,
            Gravity.END
        )
        triangleDrawable.paint?.run {
            this.style = Paint.Style.STROKE
            this.strokeCap = Paint.Cap.ROUND
            this.strokeWidth = DensityUtil.dp2px(context, 1.67f).toFloat()
        }
        return triangleDrawable
    }

    @JvmStatic
    fun getBtnServerDrawable(btnBean: ToNoAdBtnBean,cornerValue:Float,shape: Int): GradientDrawable {

        // Both colours give a left-to-right linear gradient. Only btnColor gives a solid fill, and
        // no btnColor gives no fill. Color.parseColor throws IllegalArgumentException on strings
        // it cannot parse.
        return  GradientDrawable().apply {
            this.shape = shape
            cornerRadius = cornerValue
            if (!TextUtils.isEmpty(btnBean.btnColor)&&!TextUtils.isEmpty(btnBean.btnColorEnd)){
                colors = intArrayOf(
                    Color.parseColor(btnBean.btnColor),
                    Color.parseColor(btnBean.btnColorEnd)
                )
                gradientType = GradientDrawable.LINEAR_GRADIENT
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }else if (!TextUtils.isEmpty(btnBean.btnColor)){
                setColor(Color.parseColor(btnBean.btnColor))
            }
        }
    }

    /**
     * 缩放动画
     */
    @JvmStatic
 fun scaleAnimation(btnAdToPay:View){
    // The animation starts from the view's message queue, after any pending layout, rather than
    // inside this call.
    btnAdToPay.post{
        var animatorX: ObjectAnimator = ObjectAnimator.ofFloat(
            btnAdToPay,
            "scaleX",
            1.00f,
            1.2f,
            1.00f
        )
        var animatorY: ObjectAnimator = ObjectAnimator.ofFloat(
            btnAdToPay,
            "scaleY",
            1.00f,
            1.2f,
            1.00f
        )

        var animatorSet: AnimatorSet = AnimatorSet()
        // The pulse repeats until cancelled. Each 1000 ms cycle scales 1.0 to 1.2 and back to 1.0.
        animatorX.repeatCount = ValueAnimator.INFINITE
        animatorY.repeatCount = ValueAnimator.INFINITE
        // with() makes X and Y run together, so the view scales evenly around its pivot.
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.duration = 1000
        animatorSet.start()
    }
 }

}

package com.welrilio.wfx.app.assistant

import android.content.Context
import com.android.pay.bean.DiscountBean

/** Holds the discount entry's state; DiscountHelper hands it the discount and its active state. */
interface PangolinService {
    fun setDiscountActive(context: Context, active: Boolean)
    fun setDiscountBean(context: Context, bean: DiscountBean)
    fun isEnabled(): Boolean
    fun reset()
}

package com.welrilio.wfx.app.assistant

import android.content.Context
import com.android.pay.bean.DiscountBean
import com.welrilio.wfx.assistant.SpHelper

/**
 * The default PangolinService: keeps the discount shown to the user and its active state. The first
 * time a discount is handed over (its dialog is shown) the time is stored, which
 * PangolinIntelligent.shouldShowDiscount measures the offer's valid days from.
 */
class PangolinServiceInitializer : PangolinService {
    var discountActive = false
        private set
    var discountBean: DiscountBean? = null
        private set

    override fun setDiscountActive(context: Context, active: Boolean) {
        discountActive = active
    }

    override fun setDiscountBean(context: Context, bean: DiscountBean) {
        discountBean = bean
        if (SpHelper.getLong(context, "pangolin_intelligent", "discount_dialog_show_time", 0L) <= 0L) {
            SpHelper.putLong(context, "pangolin_intelligent", "discount_dialog_show_time", System.currentTimeMillis())
        }
    }

    override fun isEnabled(): Boolean = PangolinIntelligent.isEnabled()

    override fun reset() {
        discountActive = false
        discountBean = null
    }
}

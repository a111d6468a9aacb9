/*
 * Serves discount data to Java callers through static methods. It reads a discount record cached
 * as JSON in preferences, or fetched through DiscountHelper, and uses it to decide whether a
 * discount should be shown, to price an order of a given type and to pick the strongest per-type
 * discount. It also sends a tracking event for the discount dialog. The enabled flag is only
 * stored and returned here, and the service is built lazily the first time getService or reset
 * touches it.
 */
package com.welrilio.wfx.app.assistant

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.pay.bean.DiscountBean
import com.galtenor.kxqp.model.ResponseData
import com.galtenor.kxqp.util.ParamBuilder
import com.galtenor.kxqp.util.LogUtil
import com.galtenor.kxqp.util.OkNetUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrilio.wfx.core.EventTracker
import com.welrilio.wfx.assistant.ActivityOrder
import com.welrilio.wfx.assistant.DiscountHelper
import com.welrilio.wfx.assistant.SpHelper
import java.util.Collections
import java.util.Locale
import kotlin.jvm.JvmStatic

object PangolinIntelligent {
    // 开关，默认关闭
    private var enabled = false

    /**
     * The private delegated property gets its own JVM getter name so that getter does not clash
     * with getService() below.
     */
    @get:JvmName("lazyService")
    private val service: PangolinService by lazy { PangolinServiceInitializer() }

    fun getService(): PangolinService {
        return service
    }

    fun setEnabled(enable:Boolean){
        enabled = enable
    }

    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun init(context: Context) {
        DiscountHelper.doCheck(context)
    }

    @JvmStatic
    fun initDefault(context: Context) {
        DiscountHelper.checkDiscountHint(context)
    }

    @JvmStatic
    fun initWithCallback(context: Context, callback: OkNetUtil.Callback?) {
        DiscountHelper.checkDiscountHint(context, callback)
    }

    /**
     * 获取智能分组
     * @return 分组，未配置时为空字符串
     */
    @JvmStatic
    fun getIntelligentGroup(context: Context?): String {
        // An empty string is returned when no group has been stored.
        return SpHelper.getString(
            context, "pangolin_intelligent",
            "pangolin_intelligent_group", ""
        )
    }

    /**
     * 优惠信息
     * @return bean data
     */
    @JvmStatic
    fun getDiscountBean(context: Context): DiscountBean? {
        return DiscountHelper.getDiscountBean(context)
    }

    /**
     * The cached JSON is a ResponseData wrapper, and only its data part is returned; a missing or
     * empty cache entry gives null, and a malformed string is not caught here.
     */
    private fun readDiscountBean(context: Context?): DiscountBean? {
        // 通过缓存去查询优惠信息
        val message = SpHelper.getString(
            context, "pangolin_intelligent",
            "new_discount_info", null
        )
        LogUtil.d("PangolinIntelligent","getDiscountBean: $message")
        if (!TextUtils.isEmpty(message)) {
            return Gson().fromJson<ResponseData<DiscountBean>>(
                message,
                object : TypeToken<ResponseData<DiscountBean>>() {}.type
            )?.data
        }
        return null
    }

    /**
     * 是否需要显示优惠
     */
    @JvmStatic
    fun shouldShowDiscount(context: Context?): Boolean {
        // The cached dialog check runs first, and DiscountHelper is asked only when that check
        // fails.
        return checkDiscountState(context) || DiscountHelper.isDiscountActive(context)
    }


    /**
     * 校验优惠弹框首次弹出后是否仍在有效天数内，且优惠可用
     */
    private fun checkDiscountState(context: Context?): Boolean {
        val bean = readDiscountBean(context) ?: return false
        // 首次弹出时机
        val showTime =
            SpHelper.getLong(context, "pangolin_intelligent",
                "discount_dialog_show_time", 0L)
        Log.d("PangolinIntelligent", "checkDiscountState: $showTime")
        // A stored time of 0 means the dialog was never shown, so the discount counts as expired.
        if (showTime > 0L) {
            // 当前时间小于有效时间内
            val isValidTime = System.currentTimeMillis() < showTime + bean.validDays.toLong() * 24 * 60 * 60 * 1000
            Log.d("PangolinIntelligent","checkDiscountState: isValidTime=$isValidTime")
            if (bean.state == 1 && bean.status == 0 && isValidTime) {
                return true
            }
        }
        return false

    }

    /**
     * 获取当前订单的优惠价格
     * 存在优惠且该类型订单可使用优惠时返回优惠价，否则返回原价
     */
    @JvmStatic
    fun getDiscountPrice(context: Context, checkedItem: ActivityOrder): String {
        // Without a discount record the order's price string is returned unchanged.
        val bean = getDiscountBean(context) ?: return checkedItem.currentPrice
        if(bean.status != 0) { // status = 0 优惠存在
            return checkedItem.currentPrice
        }
        val priceMap = bean.priceMap
        // 判断支付类型是否可以使用优惠
        val hasDiscountForType = hasDiscountForType(context, checkedItem.orderType.toInt())
        LogUtil.d("PangolinIntelligent","getDiscountPrice: $priceMap, ${checkedItem.orderType}")
        if(hasDiscountForType) {
            // 未配置该类型的优惠时使用默认优惠值
            var ticketValue = priceMap?.get(checkedItem.orderType)?.asFloat ?: bean.ticketValue
            LogUtil.d("PangolinIntelligent","getDiscountPrice: ticketVal=$ticketValue")

            var price = checkedItem.currentPrice.toFloat()
            // 计算优惠
            when (bean.discountType) {
                // 满减
                1 -> {
                    price -= ticketValue
                }
                // 折扣
                2 -> {
                    price = price * ticketValue * 0.1f
                }
            }
            // The price is kept at a floor of 0.01; for example 3 minus a ticket of 5 would give
            // -2 and is raised to 0.01.
            if(price <= 0) {
                price = 0.01f
            }
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.ENGLISH, "%.2f", price)
        }
        return checkedItem.currentPrice
    }

    /**
     * 判断 type对应订单是否存在优惠方案
     */
    @JvmStatic
    fun hasDiscountForType(context: Context, payType: Int): Boolean {
        // When a priceMap exists it decides alone, and a missing or zero entry means no discount;
        // typeList is consulted only when there is no map. Any parsing exception yields false.
        val bean = getDiscountBean(context)
        val priceMap = bean?.priceMap
        try {
            if(priceMap!=null) {
                return (priceMap[payType.toString()]?.asFloat ?: 0.0f) != 0.0f
            } else if(bean != null) {
                return bean.typeList?.contains(payType) ?: false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 从优惠map中取最优的优惠值
     */
    @JvmStatic
    fun getBestDiscount(bean: DiscountBean): Float {
        LogUtil.d("PangolinIntelligent","getBestDiscountOrder: $bean")
        // 选择优惠力度大的订单
        bean.priceMap?.apply {
            try {
                val keys = keySet()
                val priceList = mutableListOf<Float>()
                for (key in keys) {
                    // One unparseable value aborts the whole scan, and the method then returns 0f.
                    // A type mapped to 0 has no discount (hasDiscountForType), so it is never the best.
                    get(key).asFloat.let { if (it != 0f) priceList.add(it) }
                }
                if (priceList.isNotEmpty()) {
                    // With discountType 2 the value is a multiplier in tenths, so the smallest (8
                    // beats 9) is the best; other types subtract an amount, so the largest is
                    // best. An empty or missing map gives 0f.
                    return when(bean.discountType) {
                        // 折扣取最小值
                        2 -> {
                            Collections.min(priceList)
                        }
                        // 满减取最大值
                        else -> {
                            Collections.max(priceList)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0f
    }

    @JvmStatic
    fun statisticDiscountDialog(context: Context, closeAction: Int) {
        // Here the fallback is "default" rather than the empty string used by getIntelligentGroup,
        // and a stored group always wins over the group in the discount record.
        var group: String? = SpHelper.getString(context, "pangolin_intelligent", "pangolin_intelligent_group", "default")
        if(TextUtils.equals(group, "default")) {
            // 未配置分组时，取优惠信息中的分组
            val bean = getDiscountBean(context)
            if (bean != null && !bean.group.isNullOrEmpty()) {
                group = bean.group
            }
        }
        val extra: String = ParamBuilder.getInstance().newBuilder()
            .put("group", group).build()
        Log.d("PangolinIntelligent","statisticDiscountDialog: $extra")
        val builder = EventTracker.getInstance().newEvent()
            .setEventId(127000)
            .setType(closeAction)
            .setParams(extra)
        // closeAction is also sent as the event type; 1 sends a "show" event and any other value
        // sends "report".
        if (closeAction == 1) {
            builder.setEventName("show").send(context)
        } else {
            builder.setEventName("report").send(context)
        }
    }

    @JvmStatic
    fun reset() {
        // Calling reset also creates the service if it has not been created yet.
        service.reset()
    }

}

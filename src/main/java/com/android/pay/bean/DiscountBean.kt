package com.android.pay.bean

import com.google.gson.JsonObject

/** The discount reply's data (marketing strategy, func 2). */
class DiscountBean {
    /** 0: a discount exists, -1: none. */
    var status: Int = -1
    var group: String? = null
    /** Order type -> discount value (flat amount or rate on a 10-point scale). */
    var priceMap: JsonObject? = null
    /** Seconds left on the offer. */
    var countdown: Long = 0
    var validDays: Int = 0
    var state: Int = 0
    var ticketValue: Float = 0f
    /** 1: flat reduction, 2: rate. */
    var discountType: Int = 0
    var typeList: List<Int>? = null

    override fun toString(): String =
        "DiscountBean(status=$status, group=$group, priceMap=$priceMap, countdown=$countdown, discountType=$discountType)"
}

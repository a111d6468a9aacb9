package com.android.app.content.avds.data

import com.android.app.content.avds.AdStatisticUtil

/** The BI name of a splash position code (1 main .. 5 switch, else other). */
object AdPositionUtil {
    fun getPositionName(position: Int): String =
        AdStatisticUtil.getAdPosition(position).name.lowercase()
}

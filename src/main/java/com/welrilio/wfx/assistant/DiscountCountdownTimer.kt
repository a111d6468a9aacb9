/*
 * Ticks once per second and copies the remaining time into DiscountHelper.countdownMillis. It sets
 * that value to zero on finish, so isDiscountActive then treats the discount as expired.
 */
package com.welrilio.wfx.assistant

import android.os.CountDownTimer
import android.util.Log

class DiscountCountdownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        DiscountHelper.countdownMillis = millisUntilFinished
    }

    override fun onFinish() {
        Log.d("PangolinIntelligent-N", "onFinish: ")
        DiscountHelper.countdownMillis = 0
    }
}

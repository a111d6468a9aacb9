/*
 * Fetches the discount offer from the server, caches the raw JSON in preferences, and works out
 * whether the discount is active. checkDiscountHint goes through queryDiscount and
 * requestDiscount, which posts the encrypted parameters. On success it saves the response, may
 * switch the stored group, and restarts the countdown. countdownMillis is shared state: the timer
 * writes it every second, and isDiscountActive reads it along with the cached bean. doCheck uses
 * the cache and that state to push the active flag to the service and to hand over the discount
 * once per group.
 */
package com.welrilio.wfx.assistant

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import com.android.app.content.avds.AdConfigUtil
import com.android.pay.bean.DiscountBean
import com.example.bytedancebi.BiReporter
import com.galtenor.kxqp.model.ResponseData
import com.galtenor.kxqp.util.CommonData
import com.galtenor.kxqp.util.LogUtil
import com.galtenor.kxqp.util.OkNetUtil
import com.galtenor.kxqp.util.RetrofitUtil
import com.galtenor.kxqp.util.ThreadUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrilio.wfx.app.CommonParams
import com.welrilio.wfx.app.ParamsUtil
import com.welrilio.wfx.app.image.ImageOptions
import com.welrilio.wfx.app.assistant.PangolinIntelligent
import com.welrilio.wfx.core.assistant.RetrofitClient
import com.welrilio.wfx.core.util.AppStateUtil

/**
 * 折扣相关逻辑（倒计时 / SP 读写 / 查询 / 激活判断）。
 */
object DiscountHelper {

    /**
     * Only one timer exists at a time; startCountdown cancels the previous one before replacing
     * it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Remaining milliseconds of the current offer. Zero or less means none is running. The value
     * is held in memory only, so after a process restart isDiscountActive is false until a new
     * countdown starts.
     */
    var countdownMillis: Long = 0

    /**
     * 检测折扣激活状态
     */
    @JvmStatic
    fun doCheck(context: Context) {
        // Without a group there are no group-scoped preference keys to read, so nothing is
        // checked.
        val groupId = PangolinIntelligent.getIntelligentGroup(context)
        if (TextUtils.isEmpty(groupId)) {
            Log.d("PangolinIntelligent-N", "doCheck: group isEmpty")
            return
        }
        val appForeground = AppStateUtil.isAppForeground(context)
        val launchHomeSuccess = SpHelper.getBoolean(
            context, "user_phone_info",
            "launch_app_success_" + groupId, false
        )
        Log.d("PangolinIntelligent-N", "doCheck: " +
                PangolinIntelligent.getService() + ", " + launchHomeSuccess + ", " + appForeground)
        // The active flag is pushed to the service only while the app is in the foreground.
        if (appForeground) {
            PangolinIntelligent.getService().setDiscountActive(context, isDiscountActive(context))
        }

        val discountDialogShow = SpHelper.getBoolean(
            context, "pangolin_intelligent",
            "discount_dialog_show_" + groupId, false
        )

        // The hand-over requires a successful launch for this group and no earlier showing. The
        // flag is written on the UI thread right after the bean is handed to the service, so this
        // happens once per group.
        if (launchHomeSuccess && !discountDialogShow) {
            val discountBean = getDiscountBean(context)
            // A status of -1 skips the offer; isDiscountActive further requires status 0.
            if (discountBean != null && discountBean.status != -1) {
                if (isDiscountActive(context)) {
                    ThreadUtil.runOnUiThread {
                        PangolinIntelligent.getService().setDiscountBean(context, discountBean)
                        SpHelper.putBoolean(
                            context, "pangolin_intelligent",
                            "discount_dialog_show_" + groupId, true
                        )
                    }
                }
            }
        }
    }

    /**
     * 启动倒计时
     */
    fun startCountdown(discountBean: DiscountBean) {
        countDownTimer?.cancel()
        // Seconds in the bean become milliseconds, e.g. countdown 90 gives 90000. A zero or
        // negative value starts no timer and leaves countdownMillis at that value, so
        // isDiscountActive is false.
        countdownMillis = (discountBean.countdown * 1000L)
        if (discountBean.countdown > 0) {
            countDownTimer = DiscountCountdownTimer(discountBean.countdown * 1000L).also {
                it.start()
            }
        } else {
            countDownTimer = null
        }
    }

    @JvmStatic
    fun checkDiscountHint(context: Context, callback: OkNetUtil.Callback? = null) {
        // Wraps the caller's callback so the response is parsed and cached before being passed on.
        // Empty responses, responses without data, and parse errors before that point never reach
        // the callback.
        val callbackInterceptor = object : OkNetUtil.Callback {
            override fun onSuccess(response: String) {
                LogUtil.d("PangolinIntelligent-N", "checkDiscountHint onSuccess: $response")
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val responseData: ResponseData<DiscountBean>? =
                            Gson().fromJson(response, DiscountBeanTypeToken().type)
                        LogUtil.d("PangolinIntelligent-N", "onSuccess: responseData = $responseData")
                        if (responseData?.data != null) {
                            val discountBean = responseData.data!!
                            // The whole raw response is cached, not only data, because
                            // getDiscountBean parses it again as ResponseData.
                            saveDiscountInfo(context, response)

                            // If the server returns a different group, it becomes the stored group
                            // and is reported to BiReporter, which changes the keys doCheck reads.
                            if (!TextUtils.equals(
                                    PangolinIntelligent.getIntelligentGroup(context),
                                    discountBean.group
                                )
                            ) {
                                PangolinIntelligent.setEnabled(true)
                                SpHelper.putString(
                                    context, "pangolin_intelligent",
                                    "pangolin_intelligent_group", discountBean.group
                                )
                                BiReporter.updateGroup(discountBean.group ?: "")
                            }

                            // Restarting here resets countdownMillis to the server's value on
                            // every successful query.
                            startCountdown(discountBean)

                            com.excean.glide.c.a(context.applicationContext).a().a(ImageOptions.defaultOptions()).b()
                            callback?.onSuccess(response)
                            // Unlike in doCheck, the active flag is pushed here only when the
                            // service reports it is not enabled.
                            val foregroundNow = AppStateUtil.isAppForeground(context)
                            if (foregroundNow && !PangolinIntelligent.getService().isEnabled()) {
                                PangolinIntelligent.getService().setDiscountActive(
                                    context, isDiscountActive(context)
                                )
                            }
                        } else {
                            // A response without data clears the countdown and the cache, so later
                            // isDiscountActive calls return false.
                            countDownTimer?.cancel()
                            countdownMillis = 0
                            countDownTimer = null
                            saveDiscountInfo(context, null)
                            PangolinIntelligent.getService().setDiscountActive(context, false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailed(errorMessage: String) {
                Log.d("PangolinIntelligent-N", "onFailed: $errorMessage")
                callback?.onFailed(errorMessage)
            }
        }

        queryDiscount(context, callbackInterceptor)
    }

    @JvmStatic
    fun queryDiscount(context: Context?, callback: OkNetUtil.Callback) {
        // func is always 2; abtestLayer is added only when a group is stored.
        val params = mutableMapOf<String, Any?>("func" to 2)
        val intelligentGroup = PangolinIntelligent.getIntelligentGroup(context)
        if (!TextUtils.isEmpty(intelligentGroup)) {
            params["abtestLayer"] = intelligentGroup
        }
        requestDiscount(context, params, callback)
    }

    @JvmStatic
    fun getDiscountBean(context: Context?): DiscountBean? {
        // Reads the raw response cached by saveDiscountInfo. Returns null when nothing is stored,
        // parsing fails, or data is absent.
        val discountInfo = SpHelper.getString(
            context, "pangolin_intelligent",
            "new_discount_info", null
        )
        LogUtil.d("PangolinIntelligent-N", "getDiscountBean: $discountInfo")
        if (!TextUtils.isEmpty(discountInfo)) {
            try {
                val responseData: ResponseData<DiscountBean>? =
                    Gson().fromJson(discountInfo, object : TypeToken<ResponseData<DiscountBean>>() {}.type)
                if (responseData?.data != null) {
                    return responseData.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    @JvmStatic
    fun saveDiscountInfo(context: Context?, discountInfo: String?) {
        // Passing null writes null under the key, which is how checkDiscountHint clears the cached
        // offer.
        SpHelper.putString(
            context, "pangolin_intelligent",
            "new_discount_info", discountInfo
        )
    }

    @JvmStatic
    fun isDiscountActive(context: Context?): Boolean {
        val discountBean = getDiscountBean(context)
        if (discountBean != null) {
            // Active means status 0, a running countdown and a non-empty priceMap. For example,
            // status 0 with countdownMillis 30000 and two price keys gives true, but an empty or
            // missing priceMap gives false.
            val isCounting = countdownMillis > 0
            var isRightUp = false
            val keys = discountBean.priceMap?.keySet()
            if (!keys.isNullOrEmpty()) {
                isRightUp = true
            }
            LogUtil.d(
                "PangolinIntelligent-N",
                "checkDiscountState: $countdownMillis, $isRightUp"
            )
            return discountBean.status == 0 && isCounting && isRightUp
        }
        return false
    }

    private fun requestDiscount(
        context: Context?, map: MutableMap<String, Any?>,
        callback: OkNetUtil.Callback
    ) {
        // A null context drops the request without ever invoking the callback.
        if (context == null) return
        // The caller's map is merged over the base parameters with putAll, so func, abtestLayer,
        // spcParam and adDelBtn override any base entries of the same name.
        val params = ParamsUtil.getBaseParams(context)

        map["spcParam"] = 2
        val tag = AdConfigUtil.getAdToNoAdBean(context)
        if (tag != null) {
            map["adDelBtn"] = tag.tag
        }
        params.putAll(map)
        val url = CommonData.MARKETING_STRATEGY_URL

        val jsonObject = CommonParams.toJson(params)
        // The JSON text is encrypted and sent as the whole body to the marketing URL. The callback
        // gets the result through RetrofitUtil.enqueueRetrofitCall.
        val enData = com.android.k.a.RequestCipher.encrypt(jsonObject.toString())
        LogUtil.d("PangolinIntelligent-N", "queryZmSeverConfig: $jsonObject")
        LogUtil.d("PangolinIntelligent-N", "queryZmSeverConfig: $enData, dialogUrl=$url")

        RetrofitClient.instance
            .getApiService().postToUrl(url, enData)
            .also { RetrofitUtil.enqueueRetrofitCall(it, callback) }
    }
}

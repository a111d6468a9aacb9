/*
 * Sends ad analytics events for splash, insert and banner ads, using load times, positions and
 * tags kept in this singleton. Callers record a load with setSplashLoadTime or setInserLoadTime. A
 * later upload*Show reports the milliseconds since that load through event 179, with numeric codes
 * for ad type and position. upload*Action reports show and click events under type 130000. A click
 * only goes out after a show has armed it. scheduleSaveSplashAdMedia builds a JSON description of
 * an ad's creative, and uploadSplashMediaInfo posts a string to the media URL asynchronously,
 * logging the result.
 */
package com.android.app.content.avds

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.app.content.avds.helper.CodeLaunchHelper
import com.galtenor.kxqp.util.CommonData
import com.galtenor.kxqp.util.LogUtil
import com.galtenor.kxqp.util.OkNetUtil
import com.galtenor.kxqp.util.ParamBuilder
import com.galtenor.kxqp.util.RetrofitUtil
import com.welrilio.wfx.core.util.AppStateUtil
import com.welrilio.wfx.core.EventTracker
import com.welrilio.wfx.assistant.ApiService
import com.welrilio.wfx.core.assistant.Md5Util
import com.welrilio.wfx.core.assistant.RetrofitClient
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

object AdStatisticUtil {

    private const val TAG = "AdStatisticUtil"

    var splashTag: String? = null
    var bannerTag: String? = null
    var insertTag: String? = null
    /**
     * Zero until setSplashLoadTime runs. If a show is uploaded before that, the reported time is
     * the whole epoch value in milliseconds.
     */
    private var splashLoadTime = 0L
    /**
     * A separate moving mark from splashLoadTime. getSplashActionTime advances it on each call,
     * while splashLoadTime stays fixed.
     */
    private var splashActionTime = 0L

    private var bannerLoadTime = 0L

    private var insertLoadTime = 0L

    private var splashPostion = AD_POSITION.OTHER
    private var insertPostion = AD_POSITION.OTHER

    const val KEY_AD_TAG = "ad_tag"
    const val KEY_AD_POSITION = "ad_pos"
    const val KEY_AD_TYPE = "ad_type"
    const val KEY_BEST_AD = "ad_use"
    const val KEY_RULE_ID = "rule_id"

    enum class AD_TYPE {
        SPLASH,
        BANNER,
        INSERT
    }

    enum class AD_POSITION {
        MAIN, APP, SHORT, HOME, SWITCH, OTHER
    }

    @SuppressLint("WrongConstant")
    fun setSplashLoadTime(position: AD_POSITION, tag: String?) {
        LogUtil.d(TAG, "setSplashLoadTime: $position, userTag= $tag")
        splashLoadTime = System.currentTimeMillis()
        splashActionTime = splashLoadTime
        splashPostion = position
        splashTag = tag
    }

    @SuppressLint("WrongConstant")
    fun setBannerLoadTime(tag: String?) {
        LogUtil.d(TAG, "setBannerLoadTime: userTag= $tag")
        bannerLoadTime = System.currentTimeMillis()
        bannerTag = tag
    }

    @SuppressLint("WrongConstant")
    fun setInserLoadTime(position: AD_POSITION, tag: String?) {
        LogUtil.d(TAG, "setInserLoadTime: $position, userTag= $tag")
        insertLoadTime = System.currentTimeMillis()
        insertPostion = position
        insertTag = tag
    }

    @SuppressLint("WrongConstant")
    fun uploadSplashShow(context: Context) {
        val adType = getAdTypeValue(AD_TYPE.SPLASH)
        val position = getAdPosition(splashPostion)
        val loadTime = getSplashDiffLoadTime()
        Log.d(
            TAG,
            "uploadSplashShow: codeLaunch = ${CodeLaunchHelper.isCodeLaunch()}"
        )
        LogUtil.d(
            TAG,
            "AD_DEBUG 开屏上报 uploadSplashShow: $splashPostion, 类型=$adType, 位置=$position, " +
                    "耗时=$loadTime, $splashTag"
        )
        val params = ParamBuilder.getInstance().newBuilder()
                .put("time", loadTime)
                .put("tag", splashTag)
                .build()
        EventTracker.getInstance().newEvent()
                .setEventId(179)
                .setType(adType)
                .setSubType(position)
                .setParams(params)
                .send(context.applicationContext)
    }

    /**
     * Reads the elapsed time without resetting it, so repeated calls keep growing from the same
     * load instant.
     */
    fun getSplashDiffLoadTime(): Long {
        return Math.abs(System.currentTimeMillis() - splashLoadTime)
    }

    /**
     * Returns the gap since the previous call, or since the load, and then moves the mark. With a
     * load at t=1000, a call at 1500 returns 500 and a call at 2300 returns 800.
     */
    fun getSplashActionTime(): Long {
        val diff = Math.abs(System.currentTimeMillis() - splashActionTime)
        splashActionTime = System.currentTimeMillis()
        return diff
    }

    @SuppressLint("WrongConstant")
    fun uploadBannerShow(context: Context, position: AD_POSITION) {
    }

    @SuppressLint("WrongConstant")
    fun uploadInsertShow(context: Context) {
        val adType = getAdTypeValue(AD_TYPE.INSERT)
        val position = getAdPosition(insertPostion)
        val loadTime = getInsertDiffLoadTime()
        LogUtil.d(
            TAG,
            "AD_DEBUG 插屏上报 uploadInsertShow: $insertPostion, 类型=$adType, 位置=$position, " +
                    "耗时=$loadTime, $insertTag"
        )
        val params = ParamBuilder.getInstance().newBuilder()
                .put("time", loadTime)
                .put("tag", insertTag)
                .build()
        EventTracker.getInstance().newEvent()
                .setEventId(179)
                .setType(adType)
                .setSubType(position)
                .setParams(params)
                .send(context.applicationContext)
    }

    fun getInsertDiffLoadTime(): Long {
        return Math.abs(System.currentTimeMillis() - insertLoadTime)
    }

    @SuppressLint("WrongConstant")
    fun getAdPosition(position: AD_POSITION): Int {
        var pos = 5
        when (position) {
            AD_POSITION.MAIN -> pos = 1
            AD_POSITION.APP -> pos = 2
            AD_POSITION.SHORT -> pos = 3
            AD_POSITION.HOME -> pos = 4
            AD_POSITION.SWITCH -> pos = 5
            else -> pos = 100
        }
        Log.d(TAG, "getAdPosition: $position, $pos")
        return pos
    }

    /**
     * Inverse of the enum-to-code overload. 1..5 map back, and any other code, including 100,
     * gives OTHER, so every enum value survives a round trip.
     */
    fun getAdPosition(splashPosition: Int): AD_POSITION {
        return when (splashPosition) {
            1 -> AD_POSITION.MAIN
            2 -> AD_POSITION.APP
            3 -> AD_POSITION.SHORT
            4 -> AD_POSITION.HOME
            5 -> AD_POSITION.SWITCH
            else -> AD_POSITION.OTHER
        }
    }

    @SuppressLint("WrongConstant")
    fun getAdTypeValue(type: AD_TYPE): Int {
        var eType = 3
        when (type) {
            AD_TYPE.SPLASH -> eType = 1
            AD_TYPE.BANNER -> eType = 2
            AD_TYPE.INSERT -> eType = 3
        }
        Log.d(TAG, "getAdTypeValue: $type, $eType")
        return eType
    }

    /**
     * One-shot gates: a show (action 3) sets one to true, and the first click (action 4) after it
     * sets it back to false.
     */
    private var canUploadSplashClick: Boolean = false
    private var canUploadInsertClick: Boolean = false
    private var canUploadBannerClick: Boolean = false

    /**
     * @param positionType 广告位置
     * @param adTag 广告标签
     * @param action (3:展示、4:点击)
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    fun uploadSplashAction(
        context: Context,
        positionType: AD_POSITION,
        adTag: String,
        action: Int
    ) {
        // 3:展示、4:点击
        if (action == 3) {
            // Any action other than 3 or 4 skips both branches and is sent without touching the
            // gate.
            canUploadSplashClick = true
        } else if (action == 4) {
            // A second click with no new show in between is dropped. For example, the sequence 3,
            // 4, 4 sends only the first 4.
            if (!canUploadSplashClick) {
                Log.d(TAG, "uploadSplashAction: hasclicked return")
                return
            }
            canUploadSplashClick = false
        }
        val params = ParamBuilder.getInstance().newBuilder()
                .put(KEY_AD_TYPE, getAdTypeValue(AD_TYPE.SPLASH))
                .put(KEY_AD_POSITION, getAdPosition(positionType))
                .put(KEY_AD_TAG, adTag)
                .put("ad_tag", adTag)
                .put("apkVer", AppStateUtil.getVersionCode(context))
                .build()
        LogUtil.d(TAG, "uploadSplashAction: $params, action = $action")
        EventTracker.getInstance().newEvent()
                .setEventName("广告行为统计")
                .setType(130000)
                .setSubType(action)
                .setParams(params)
                .send(context)
    }

    /**
     * @param positionType 广告位置
     * @param adTag 广告标签
     * @param action (3:展示、4:点击)
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    fun uploadInsertAction(
        context: Context,
        positionType: AD_POSITION,
        adTag: String,
        action: Int
    ) {
        // 3:展示、4:点击
        if (action == 3) {
            // Same show-then-one-click gate as the splash path, kept in its own flag so splash and
            // insert clicks do not affect each other.
            canUploadInsertClick = true
        } else if (action == 4) {
            if (!canUploadInsertClick) {
                Log.d(TAG, "uploadInsertAction: hasclicked return")
                return
            }
            canUploadInsertClick = false
        }
        // Unlike the splash version, the tag is put only under KEY_AD_TAG.
        val params = ParamBuilder.getInstance().newBuilder()
                .put(KEY_AD_TYPE, getAdTypeValue(AD_TYPE.INSERT))
                .put(KEY_AD_POSITION, getAdPosition(positionType))
                .put(KEY_AD_TAG, adTag)
                .put("apkVer", AppStateUtil.getVersionCode(context))
                .build()
        LogUtil.d(TAG, "uploadInsertAction: $params, action = $action")
        EventTracker.getInstance().newEvent()
                .setEventName("广告行为统计")
                .setType(130000)
                .setSubType(action)
                .setParams(params)
                .send(context)
    }

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun uploadBannerAction(context: Context, adTag: String, action: Int) {
    }

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun uploadSplashMediaInfo(
        stringKey: String
    ) {
        LogUtil.d(TAG,"uploadSplashMediaInfo: $stringKey")
        // The request is queued and runs asynchronously. Both outcomes are only logged, so callers
        // get no result back.
        val apiService: ApiService = RetrofitClient.INSTANCE.getApiService()
        val call: Call<ResponseBody> = apiService.postToUrl(
            CommonData.SAVE_ALL_AD_MEDIA_URL, stringKey
        )
        RetrofitUtil.enqueueRetrofitCall(call, object : OkNetUtil.Callback {
            override fun onSuccess(response: String) {
                Log.d(TAG, "uploadSplashMediaInfo onSuccess: $response")
            }

            override fun onFailed(info: String) {
                Log.d(TAG, "uploadSplashMediaInfo onFailed: $info")
            }
        })
    }


    @JvmStatic
    fun scheduleSaveSplashAdMedia(
        adPosition: Int,
        adResultMap: Map<String, Any>?,
        jsonObject: JSONObject?
    ): String {
                   // Returns an empty string if either input is null. adPosition is only logged.
                   if (adResultMap != null && jsonObject != null) {
                       // adPlat must be present and numeric: a missing key turns into "null", and
                       // toInt() rejects it outside the JSONException catch.
                       val adPlat = adResultMap["adPlat"].toString().toInt()
                       val adId = adResultMap["adId"].toString()
                       LogUtil.d(TAG,"scheduleSaveSplashAdMedia: $adPlat, $adId, $adPosition")
                       val image = jsonObject.optString("image")
                       val video = jsonObject.optString("video")
                       val title = jsonObject.optString("title")
                       val sub_title = jsonObject.optString("sub_title")
                       val landing_url = jsonObject.optString("landing_url")
                       val obj = JSONObject()
                       try {
                           obj.put("adPlat", adPlat)
                           obj.put("adId", adId)
                           if (!TextUtils.isEmpty(title)) {
                               obj.put("ad_title", title)
                           }
                           if (!TextUtils.isEmpty(sub_title)) {
                               obj.put("ad_description", sub_title)
                           }
                           if (!TextUtils.isEmpty(landing_url)) {
                               obj.put("target_url", landing_url)
                           }
                           // A video URL wins over an image. Only one media_url is written, and
                           // its hash comes from the same string via Md5Util.md5. Empty title,
                           // description or landing URL fields are left out of the JSON.
                           if (!TextUtils.isEmpty(video)) {
                               obj.put("media_url", video)
                               obj.put("media_url_md5", Md5Util.md5(video))
                           } else if (!TextUtils.isEmpty(image)) {
                               obj.put("media_url", image)
                               obj.put("media_url_md5", Md5Util.md5(image))
                           }
                       } catch (e: JSONException) {
                           e.printStackTrace()
                       }
                       return obj.toString()
                   }
                   return ""
    }
}

/*
 * Declares the Retrofit endpoints the assistant code calls. Retrofit resolves relative paths
 * against the client's base URL, while absolute paths in the annotation and @Url arguments bypass
 * it. Methods returning Observable are for RxJava subscribers. Methods returning Call are executed
 * or enqueued by the caller, as DiscountHelper does through postToUrl with an encrypted String
 * body. Endpoints with a String @Body send whatever text the caller has already built.
 */
package com.welrilio.wfx.assistant

import com.galtenor.kxqp.model.BackupDomain
import com.galtenor.kxqp.model.BackupServiceDomain
import com.galtenor.kxqp.model.ResponseData
import com.galtenor.kxqp.model.WechatTipsBean
import com.galtenor.kxqp.splash.bean.AdPubBean
import com.galtenor.kxqp.splash.bean.AdPubPostBean
import com.galtenor.kxqp.splash.bean.ParellelAdLevelResultBean
import com.galtenor.kxqp.splash.bean.ParellelAdResultBean
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Observable

import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    /**
     * The JSONObject body is serialized by the converter on the Retrofit instance. The cipher_mode
     * query value is fixed in the path, so every call sends the same one.
     */
    @POST("apiservice/statis/art?cipher_mode=20220110")
    fun reportStatistics(@Body requestBody: JSONObject): Observable<ResponseData<Any>>

    /**
     * An absolute URL in the annotation overrides the base URL, so this and
     * getBackupServiceDomains reach hosts other than the configured one.
     */
    @POST("https://domain.example/backup/domain/v1")
    fun queryBackupDomain(@Body requestBody: BackupDomainRequest): Observable<ResponseData<BackupDomain>>

    @GET("https://config.example/dm.json")
    fun getBackupServiceDomains(): Observable<BackupServiceDomain>

    @GET("adService/ad/appIdList")
    fun getAppIdList(): Call<ResponseData<JsonObject>>

    @POST("member/sendgoods")
    fun sendGoods(@Body body: String): Call<ResponseBody>

    @POST("goods/getBeeGoods")
    fun getBeeGoods(@Body body: String): Call<ResponseBody>

    @POST
    fun postToUrl(@Url url: String, @Body body: String): Call<ResponseBody>

    /**
     * Like postToUrl, the whole URL comes from the caller and the base URL is not used.
     */
    @GET
    fun fetchUrl(@Url url: String): Call<ResponseBody>

    /**
     * Both values are appended to the URL as the branch and pkg query parameters.
     */
    @GET("apiservice/wxLayer/info")
    fun getWechatTipsInfo(
        @Query("branch") branch: String,
        @Query("pkg") pkg: String
    ): Call<ResponseData<WechatTipsBean>>

    @FormUrlEncoded
    @POST("apiservice/behave/event/baseinfo")
    fun reportBehaveBaseInfo(
        @Field("event") event: String,
        @Field("device_id") deviceId: String,
        @Field("ssid") ssid: String,
        @Field("event_behave_info") info: String,
        @Field("preset") preset: String,
        @Field("relation_key") relation: String
    ): Call<ResponseData<Any>>

    @GET("adService/ad/autoPubCnt")
    fun getAutoPubCount(): Call<ResponseBody>

    @POST("adService/ad/adPullProbeResult")
    fun reportAdPullProbeResult(@Body body: ParellelAdResultBean): Call<ResponseData<Any>>

    @POST("adService/ad/adPullProbeDetail")
    fun reportAdPullProbeDetail(@Body body: ParellelAdLevelResultBean): Call<ResponseData<Any>>

    @POST("adService/ad/adPullProbeBastRes")
    fun reportAdPullProbeBestResult(@Body body: ParellelAdResultBean): Call<ResponseData<Any>>

    @POST("adService/ad/adPubCnt/v1")
    fun submitAdPubCount(@Body body: AdPubPostBean): Call<ResponseData<AdPubBean>>

    @Multipart
    @POST
    @Headers("Connection:Keep-Alive", "Charset:UTF-8")
    fun uploadMultipart(
        @Url fullUrl: String,
        @PartMap params: HashMap<String, RequestBody>
    ): Call<ResponseBody>

    /**
     * The supportType value is fixed in the path string, so this and the other paths carrying it
     * send the same value on every call.
     */
    @POST("difflogin.php?supportType=202207")
    fun diffLogin(@Body body: String): Call<ResponseBody>

    @POST("difflogin_uid.php?supportType=202207")
    fun diffLoginByUid(@Body body: String): Call<ResponseBody>

    @POST("readAdsGetVip.php")
    fun claimAdVip(@Body body: String): Call<ResponseBody>

    @POST("icon_activitynew.php?supportType=202207")
    fun getIconActivity(@Body body: String): Call<ResponseBody>

    @POST("manufacturerPushId.php")
    fun uploadPushId(@Body body: String): Call<ResponseBody>

    @POST("pay/order/create")
    fun createPayOrder(@Body body: String): Call<ResponseBody>
}

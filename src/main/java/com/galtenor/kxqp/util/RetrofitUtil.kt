package com.galtenor.kxqp.util

import com.welrilio.wfx.assistant.DomainInterceptor
import com.welrilio.wfx.assistant.RetrofitConfig
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/** The app's one Retrofit, built by [init] from a [RetrofitConfig]; [enqueueRetrofitCall] hands the body text on. */
object RetrofitUtil {
    private var domainInterceptor: DomainInterceptor? = null
    private var retrofit: Retrofit? = null

    fun setDomainInterceptor(interceptor: DomainInterceptor) {
        domainInterceptor = interceptor
    }

    @Synchronized
    fun init(config: RetrofitConfig) {
        val client = OkHttpClient.Builder()
            .connectTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(config.timeoutSeconds, TimeUnit.SECONDS)
        domainInterceptor?.let { client.addInterceptor(it) }
        retrofit = Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(client.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    /** A service of the shared Retrofit; builds it with the current base address if init has not run. */
    @Synchronized
    fun <T> create(service: Class<T>): T {
        if (retrofit == null) {
            init(RetrofitConfig(null))
        }
        return retrofit!!.create(service)
    }

    /** The body as text to onSuccess on the main thread; an HTTP error or failure to onFailed. */
    fun enqueueRetrofitCall(call: Call<ResponseBody>, callback: OkNetUtil.Callback?) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                val ok = response.isSuccessful && body != null
                val text = if (ok) body!!.string() else "http " + response.code()
                ThreadUtil.runOnUiThread {
                    if (ok) callback?.onSuccess(text) else callback?.onFailed(text)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ThreadUtil.runOnUiThread { callback?.onFailed(t.message ?: t.toString()) }
            }
        })
    }
}

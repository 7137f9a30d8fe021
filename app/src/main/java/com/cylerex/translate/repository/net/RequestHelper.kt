/*
 * Builds one Retrofit ApiService per base URL and reuses it, with every service sharing the same
 * OkHttp setup: a disk cache, an interceptor that sends requests to another server by name, and an
 * interceptor that forces one-hour caching. The request functions build query maps and call
 * ApiService.get. The resulting Call is turned into a Flowable by toFlow, and successful bodies
 * are parsed with Gson while other status codes become errors. Call init and let it finish before
 * the first service is built. builder reads cache only at that moment, and memoized services keep
 * whatever value it had then.
 */
package com.cylerex.translate.repository.net

import android.app.Application
import com.bramerel.translation.Settings
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Flowable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit
import io.reactivex.BackpressureStrategy
import retrofit2.Call

object RequestHelper {

    /**
     * Keyed by base URL, so there is at most one service per distinct URL; entries are never
     * removed.
     */
    private val apiServices = HashMap<String, ApiService>()


    private fun builder(baseUrl: String): ApiService {
        // cacheInterceptor is registered twice. As a network interceptor it rewrites server
        // responses before OkHttp stores them; as an application interceptor it also rewrites
        // cached responses.
        val client = OkHttpClient.Builder()
            .cache(cache)
            .addNetworkInterceptor(cacheInterceptor)
            .addInterceptor(domainInterceptor)
            .addInterceptor(cacheInterceptor)
            .build()

        return Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(client)
        }.build().create(ApiService::class.java)
    }

    private fun obtainApiService(baseUrl: String): ApiService {
        // A second call with the same URL returns the stored instance rather than building a new
        // client.
        return apiServices[baseUrl] ?: builder(baseUrl).also { apiServices[baseUrl] = it }
    }

    /**
     * The dictionary and word server's service; requests marked `Domain-Name: grammar` go to the
     * grammar server.
     */
    fun obtainApiService(): ApiService = obtainApiService(Settings.url("dictionary", ""))

    /**
     * A request marked `Domain-Name: <name>` goes to the server of that name, keeping its path
     * below the dictionary base URL.
     */
    private val domainInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Requests without the header go through unchanged.
        val name = request.header("Domain-Name") ?: return@Interceptor chain.proceed(request)
        // If the dictionary base is "D/" and the URL is "D/check?q=x", then the path is
        // "check?q=x". The request goes to the base returned by Settings.url(name, "") followed by
        // that path. removePrefix leaves the URL whole when it doesn't start with the base.
        val path = request.url().toString().removePrefix(Settings.url("dictionary", ""))
        // The marker header is removed so it never reaches the server.
        chain.proceed(request.newBuilder().removeHeader("Domain-Name").url(Settings.url(name, "") + path).build())
    }

    fun celltickApiService(): ApiService {
        return obtainApiService(Settings.url("celltick", HOST.CELLTICK.getHost()))
    }

    inline fun <reified T> gson(flowable: Flowable<JsonObject>): Flowable<T> {

        // T must be reified because T::class.java needs a real class; generic arguments of T are
        // not kept by this call.
        return flowable.map { Gson().fromJson<T>(it, T::class.java) }

    }

    fun get(
        baseUrl: String,
        paths: String = "",
        headerMap: Map<String, String> = HashMap(),
        params: Map<String, String> = HashMap()
    ): Flowable<retrofit2.Response<ResponseBody>> {
        // Returns the raw response without checking its status; callers decide what counts as
        // failure.
        return obtainApiService(baseUrl).get(headerMap, paths, params).toFlow()
    }


    inline fun <reified T> get(paths: String, params: Map<String, String>): Flowable<T> {

        return celltickApiService().get(url = paths, params = params).toFlow().map {

            if (it.isSuccessful) {

                // The body stream can be read only once, so this string is the only copy of it.
                return@map Gson().fromJson<T>(it.body()?.string(), T::class.java)

            } else {

                // A non-2xx status becomes onError, carrying the HTTP code and message.
                throw Exception("response code=${it.code()}  errorMessage=${it.message()}")

            }
        }
    }

    /**
     * 新闻 类别
     */
    fun requestNewsCategories(
        userId: String,
        key: String,
        publisherId: String,
        language: String? = null,
        countryCode: String? = null
    ): Flowable<JsonObject> {

        val paths = "/mediaApi/v1.0/category"
        // The three required keys are always sent; language and country are added only when
        // non-null.
        val params = hashMapOf(
            "userId" to userId,
            "key" to key,
            "publisherId" to publisherId
        ).apply {
            countryCode?.run {
                put("countryCode", countryCode)
            }
            language?.run {
                put("language", language)
            }
        }
        return celltickApiService().get(url = paths, params = params).toFlow().map {
            if (it!!.isSuccessful) {
                Gson().fromJson(it.body()?.string(), JsonObject::class.java)
            } else {
                throw Exception("response code=${it.code()}  errorMessage=${it.message()}")
            }
        }

    }

    /**
     * 新闻列表
     */
    fun requestNewsList(
        userId: String,
        key: String,
        publisherId: String,
        limit: Int = 20,
        offset: Int = 0,
        language: String? = null,
        countryCode: String? = null,
        category: String? = null
    ): Flowable<JsonObject> {

        val paths = "/mediaApi/v1.0/content/"
        // By default the first page is requested as limit="20", offset="0". The thumbnail size is
        // always sent as 200 by 200.
        val params = hashMapOf(
            "userId" to userId,
            "key" to key,
            "publisherId" to publisherId,
            "limit" to limit.toString(),
            "offset" to offset.toString(),
            "thumbImgWidth" to "200",
            "thumbImgHeight" to "200"
        ).apply {
            countryCode?.run {
                put("countryCode", countryCode)
            }
            language?.run {
                put("language", language)
            }
            category?.run {
                put("category", category)
            }
        }
        return celltickApiService().get(url = paths, params = params).toFlow().map {
            if (it!!.isSuccessful) {
                Gson().fromJson(it.body()?.string(), JsonObject::class.java)
            } else {
                throw Exception("response code=${it.code()}  errorMessage=${it.message()}")
            }
        }

    }


    /**
     * 视频列表
     */
    fun requestVideoList(
        userId: String,
        key: String,
        publisherId: String,
        limit: Int = 20,
        offset: Int = 0,
        language: String? = null,
        countryCode: String? = null
    ): Flowable<JsonObject> {
        val paths = "/mediaApi/v1.0/video"
        // Same query shape as the news list, without thumbnail size or category.
        val params = hashMapOf(
            "userId" to userId,
            "key" to key,
            "publisherId" to publisherId,
            "limit" to limit.toString(),
            "offset" to offset.toString()
        ).apply {
            countryCode?.run {
                put("countryCode", countryCode)
            }
            language?.run {
                put("language", language)
            }
        }
        return celltickApiService().get(url = paths, params = params).toFlow().map {
            if (it!!.isSuccessful) {
                Gson().fromJson(it.body()?.string(), JsonObject::class.java)
            } else {
                throw Exception("response code=${it.code()}  errorMessage=${it.message()}")
            }
        }

    }


    /**
     * Null until init's coroutine assigns it; clients built while it is null have no disk cache.
     */
    internal var cache: Cache? = null
    /**
     * Runs asynchronously on GlobalScope; the returned Job can be joined to wait for the cache to
     * exist.
     */
    fun init(app: Application) = GlobalScope.launch {
        try {

            val cacheDir = app.cacheDir
            if (cacheDir?.exists() == false) {
                cacheDir.mkdirs()
            }
            //10M
            val maxSize = 10 * 1024 * 1024L
            // maxSize is 10 * 1024 * 1024 = 10485760 bytes.
            cache = if (cacheDir != null) Cache(cacheDir, maxSize) else null

        } catch (e: Exception) {
            // On failure the exception is only printed and cache keeps its previous value.
            e.printStackTrace()
        }

    }


    /**
     * Every request is marked max-age one hour, whatever the caller set.
     */
    private val cacheInterceptor: (Interceptor.Chain) -> Response = {

        // 请求缓存最长 1 小时
        val cacheControl = CacheControl.Builder().maxAge(1, TimeUnit.HOURS).build()
        //处理请求
        val request = it.request().newBuilder().cacheControl(cacheControl).build()
        // 处理响应
        val originalResponse = it.proceed(request)
        // 获取请求头的 Cache-Control
        val requestCache = request.cacheControl().toString()

        originalResponse.newBuilder().run {

            removeHeader("Pragma")
            removeHeader("Cache-Control")
            addHeader("Cache-Control", requestCache)
            build()

        }
    }
}

/**
 * 同步执行请求，并以Flowable发送响应
 */
fun Call<ResponseBody>.toFlow(): Flowable<retrofit2.Response<ResponseBody>> {
    // Runs execute() synchronously on the subscribing thread and emits at most one response before
    // completing.
    return Flowable.create<retrofit2.Response<ResponseBody>>({ emitter ->
        try {
            //设置取消回调
            emitter.setCancellable {
                // Disposing the subscription cancels the HTTP call unless it is already cancelled.
                if (!isCanceled) {
                    cancel()
                }
            }

            val response = execute()
            if (!emitter.isCancelled) {
                emitter.onNext(response)
            }

        } catch (e: Exception) {
            if (!emitter.isCancelled) {
                // tryOnError returns false instead of reporting the error globally when downstream
                // can no longer receive it.
                emitter.tryOnError(e)
            }

        } finally {
            // Runs after onError too; the emitter ignores this onComplete once it has already
            // terminated.
            if (!emitter.isCancelled) {
                emitter.onComplete()
            }
        }

    }, BackpressureStrategy.LATEST)
}

/**
 * 将响应体解析为指定类型，请求失败时抛出异常
 */
inline fun <reified T> Flowable<retrofit2.Response<ResponseBody>>.toT(): Flowable<T> {
    // Same success check and Gson parsing as the reified get, applied to any response Flowable.
    return map { response ->
        if (response.isSuccessful) {
            val body = response.body()

            val text = body?.string()

            Gson().fromJson(text, T::class.java)
        } else {
            throw java.lang.Exception("response code=${response.code()}  errorMessage=${response.message()}")
        }
    }
}

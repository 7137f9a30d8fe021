/*
 * Translates a list of texts from one language to another by one of two paths, and returns the
 * texts unchanged when source and target match. postTranslateSingle sends one translate call per
 * text through HiServiceConnection and collects each "translate_success_translation" value.
 * postTranslate builds a signed TransRequest from the key and secret held by
 * PhotoTranslateController and posts it through a Retrofit ApiService. One shared instance per
 * process holds the application context and is obtained through getInstance.
 */
package com.cylerex.translate.network

import android.content.Context
import android.util.Log
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.translate
import com.bramerel.translation.R
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.base.utils.crypt
import com.cylerex.translate.network.service.ApiService
import com.cylerex.translate.ocr.exception.NoContentException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class HiTranslator private constructor(val context: Context) {

    companion object {

        private const val RELEASE_BASE_URL = "https://api.translate-service.example/"

        private const val CONNECT_TIME_OUT = 6000

        private const val READ_TIME_OUT = 6000

        private const val REQUEST_METHOD = "POST"

        private const val CONTENT_TYPE = "application/json"

        private const val APP_KEY = "app_key"

        private const val PREFER_TRANSLATOR = "prefer_translator_data"

        const val SERVER_SECRET = "YOUR_SERVER_SECRET"

        const val SERVER_KEY = "YOUR_SERVER_KEY"

        @Volatile
        private var mInstance: HiTranslator? = null

        /**
         * Double-checked locking with the volatile field creates the instance only once across
         * threads; storing applicationContext keeps the singleton from holding an Activity.
         */
        fun getInstance(context: Context): HiTranslator {
            if (mInstance == null) {
                synchronized(HiTranslator::class.java) {
                    if (mInstance == null) {
                        mInstance = HiTranslator(context.applicationContext)
                    }
                }
            }
            return mInstance!!
        }
    }

    /**
     * Connect and read each time out after 6000 ms; the interceptor passes every request on
     * unchanged.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout(READ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        .addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
        .build()


    /**
     * Gson serializes TransRequest into the JSON body and parses the reply into TransResponse.
     */
    private val apiService: ApiService = Retrofit.Builder()
            .baseUrl(RELEASE_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    @OptIn(FlowPreview::class)
    suspend fun postTranslateSingle(from: String, to: String, texts: List<String>): TransResponse {
        // No network call is made: the input list comes back as the result, with message
        // "success".
        if (from == to) {
            return TransResponse(
                true,
                "success", Result(texts)
            )
        } else {
            // Makes one call per text, in order, so response[i] belongs to texts[i].
            val response = texts.map { translate(connection = HiServiceConnection, text = it, src = from, dest = to) }
            val list = mutableListOf<String>()
            for (index in response.indices) {
                Log.d("cjslog", "response:" + response[index])
                // A missing translation becomes the localized failure string, which keeps the
                // output list the same length as texts.
                list.add(response[index].getString("translate_success_translation") ?: context.getString(R.string.translate_fail))
            }
            val result = Result(list)
            // Empty input yields an empty result list; both branches report isSuccess true with a
            // null message.
            return if (response.isNullOrEmpty()) {
                TransResponse(
                    true,
                    null,
                    Result(ArrayList<String>())
                )
            } else {
                TransResponse(
                    true,
                    null,
                    result
                )
            }
        }
    }

    suspend fun postTranslate(from: String, to: String, texts: List<String>): TransResponse? {
        if (from == to) {
            return TransResponse(true,
                    "success", Result(texts)
            )
        } else {
            // The key and secret must be set on PhotoTranslateController first, or this throws
            // NoContentException.
            val key = PhotoTranslateController.serverAppKey ?: throw NoContentException("app key not set")
            val secret = PhotoTranslateController.serverAppSecret ?: throw NoContentException("app secret not set")
            val timestamp = System.currentTimeMillis()
            // Math.random() lies in [0,1), so the value lies in [1000,10000) and becomes a
            // four-digit int, e.g. 0.5 gives 5.5*1000 = 5500.
            val nonce = ((Math.random() * 9 + 1) * 1000).toInt()
            // Signature source: key&to&timestamp&secret&nonce
            val sigOrigin = "${key}&${to}&${timestamp}&${secret}&${nonce}"
            val sig = crypt(sigOrigin)
            // The request carries the same key, to, timestamp and nonce that were used to build
            // sig.
            val requestbody = TransRequest(key, to, texts, from, timestamp, nonce.toString(), sig)
            return try {
                apiService.translate(requestbody)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}

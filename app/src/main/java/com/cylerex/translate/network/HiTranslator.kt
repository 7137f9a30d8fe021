/*
 * Sends batches of texts for translation by two routes and wraps the results in a TransResponse.
 * postTranslateSingle sends each text to the translate engine concurrently and puts the results
 * back in input order. postTranslate signs a TransRequest with the app key, a timestamp and a
 * nonce, then posts it through the Retrofit ApiService built once in init. One instance is shared
 * through getInstance.
 */
package com.cylerex.translate.network

import android.annotation.SuppressLint
import android.content.Context
import com.bramerel.translation.R
import com.bramerel.translation.Settings
import com.cylerex.PhotoTranslateController
import com.cylerex.tengine.Trans
import com.cylerex.tengine.lang.languageTagToLangMap
import com.cylerex.translate.base.utils.crypt
import com.cylerex.translate.network.service.ApiService
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translator.link.translate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HiTranslator private constructor(val context: Context) {
    companion object {

        // base url
        private const val RELEASE_BASE_URL = "https://api.service-host.example/"
        private const val CONNECT_TIME_OUT = 6000
        private const val READ_TIME_OUT = 6000
        private const val REQUEST_METHOD = "POST"
        private const val CONTENT_TYPE = "application/json"

        private const val APP_KEY = "app_key"
        private const val PREFER_TRANSLATOR = "prefer_translator_data"

        const val SERVER_SECRET = "YOUR_SERVER_SECRET"
        const val SERVER_KEY = "YOUR_SERVER_KEY"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var mInstance: HiTranslator? = null

        /**
         * Double-checked locking: the volatile field is read first without the lock, then checked
         * again inside it, so two racing threads build only one instance. The application context
         * is stored so the singleton does not keep an Activity alive.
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

    private val apiService: ApiService
    init {
        // Both timeouts are 6000 ms, and the interceptor passes each request on unchanged.
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    return chain.proceed(chain.request())
                }
            })
            .build()

        // The base URL comes from Settings.url, called with the key translate_server and
        // RELEASE_BASE_URL.
        apiService = Retrofit.Builder()
            .baseUrl(Settings.url("translate_server", RELEASE_BASE_URL))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)
    }

    @OptIn(FlowPreview::class)
    suspend fun postTranslateSingle(
        from: String,
        to: String,
        texts: List<String>
    ): TransResponse {
        val langMap = languageTagToLangMap()
        // A tag missing from the map falls back to "en" on either side.
        val sList = texts.map { Trans(langMap[from] ?: "en", langMap[to] ?: "en", it) }
        // flatMapMerge runs the blocking translations concurrently, so rList arrives in completion
        // order, not input order.
        val rList = sList.asFlow()
            .flatMapMerge {
                flowOf(translate(context,it).blockingSingle())
            }.toList()
        val temp = ArrayList<String>()
        // Each input index takes the first result whose hash code equals that input's hash code.
        // With no match, the slot holds the translate_fail string, so temp stays as long as rList.
        repeat(rList.size) { i ->
            val c = rList.firstOrNull() { a -> // 翻译源不一定有序，通过Hash比较
                a.hashCode() == sList[i].hashCode()
            }
            val text = c?.result?.translation ?: context.getString(R.string.translate_fail)
            temp.add(text)
        }
        val r = Result(temp)
        // The code and error message come from the first result only. An empty batch yields code 0
        // and an empty list.
        return if(rList.isEmpty()){
            TransResponse(0, null, Result(ArrayList()))
        }else{
            val entity = rList.first()
            TransResponse(
                entity.result?.code ?: 0,
                entity.result?.errorMessage,
                r
            )
        }
    }

    suspend fun postTranslate(
        from: String,
        to: String,
        texts: List<String>
    ): TransResponse? {
        // When source and target are the same, the network is skipped and the texts are echoed
        // back with code 1000.
        if(from==to){
            return TransResponse( 1000,"success", Result(texts))
        }
        // Missing credentials throw here instead of returning null.
        val key = PhotoTranslateController.serverAppKey ?: throw NoContentException("app key not set")
        val secret = PhotoTranslateController.serverAppSecret ?: throw NoContentException("app secret not set")
        val timestamp =  System.currentTimeMillis()
        // Math.random() is in [0,1), so the nonce is 1000..9999. For example, 0.5 gives
        // (1+4.5)*1000 = 5500.
        val nonce = ((1 + Math.random() * 9) * 1000).toInt()

        // The signed order is key&to&timestamp&secret&nonce. For example, "k&fr&123&s&4567".
        // Neither from nor texts is signed.
        val signString = key+'&'+to+'&'+
                timestamp+ '&'+secret+ '&'+nonce
        val sig = crypt(signString)

        val requestbody = TransRequest(
            key ,
            to ,
            texts ,
            from ,
            timestamp ,
            nonce.toString() ,
            sig
        )
        // Cancellation is rethrown so the calling coroutine still stops. Any other failure is
        // printed and reported as a null response.
        return try {
            apiService.translate(requestbody)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }
}

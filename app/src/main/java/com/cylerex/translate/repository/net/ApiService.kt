/*
 * Declares the Retrofit endpoints the app calls. The suspend functions return the parsed body
 * directly. The others return a Call or a Flowable, so the caller decides when and how the request
 * runs. Paths without a leading slash are resolved under the base URL's path, while those starting
 * with "/" replace it from the host root. Methods taking @Url ignore the base path and use the
 * full address given at each call.
 */
package com.cylerex.translate.repository.net

import androidx.annotation.Keep

import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.box.grammar.Grammar
import com.cylerex.translate.repository.box.grammar.GrammarNew
import com.cylerex.translate.repository.box.grammar.GrammarRequest
import com.cylerex.translate.repository.box.word.SuggestResponse
import com.cylerex.translate.repository.box.word.WordSentence
import com.cylerex.translate.repository.db.WordModelNew
import com.cylerex.translate.repository.net.upload.UploadRequest
import com.cylerex.translate.repository.net.upload.UploadResponse
import com.cylerex.translate.repository.net.wordbook.WordBooks
import com.google.gson.JsonObject
import io.reactivex.Flowable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

@Keep
interface ApiService {
    /**
     * No path is set here, so the whole address comes from url, and the raw body is returned
     * without conversion.
     */
    @GET
    suspend fun download(@Url url: String): ResponseBody?

    @GET("v1/dictionary-list")
    suspend fun getWordbook(): WordBooks?

    @POST("v1/translate-feedback")
    suspend fun upload(@Body requestBody: UploadRequest): UploadResponse?

    @GET("v1/daily-word")
    suspend fun getDailyWord(@QueryMap params: Map<String, String>): WordModelNew?

    @GET("/v2/dictionary/search-suggest")
    suspend fun syncQuerySuggestWord(@QueryMap params: Map<String, String>): SuggestResponse?

    @Headers(
        "Domain-Name: grammar"
    )
    /**
     * Form-encoded POST: every argument becomes one form field. sign, nounce and timestamp must be
     * computed by the caller before the call.
     */
    @POST("v2/check")
    @FormUrlEncoded
    suspend fun requestGrammarCheck(
        @Field("words") sentence: String,
        @Field("sign") sign: String,
        @Field("app_key") app_key: String,
        @Field("nounce") nounce: String,
        @Field("timestamp") timestamp: String,
    ) : Grammar?

    @GET("/v4/dictionary")
    suspend fun requestDictionary(
        @Header("API-KEY") api_key: String,
        @Header("PACKAGE-NAME") packageName: String,
        @Header("PACKAGE-SIGN") packageSign: String,
        @Header("APP-KEY") app_key: String,
        @QueryMap params: Map<String, String>
    ): SenseNew

    /**
     * Same path and extra header as requestGrammarCheck, but the GrammarRequest is serialised as
     * the request body by the converter instead of being sent as form fields.
     */
    @Headers("Domain-Name: grammar")
    @POST("v2/check")
    suspend fun requestGrammarCheckV2(
        @Body params: GrammarRequest
    ): GrammarNew

    /**
     * page and size are appended to the URL as query parameters.
     */
    @GET("v1/daily-content")
    suspend fun getDailySentence(@Query("page") page: Int, @Query("size") size: Int): WordSentence

    /**
     * rx版GET请求
     */
    @GET
    fun get(@Url url:String) : Flowable<JsonObject>

    /**
     * Each map entry is sent as a form field. The returned Call is not run until the caller
     * executes or enqueues it.
     */
    @FormUrlEncoded
    @POST
    fun post(@Url url:String,@FieldMap params:Map<String,String>
    ): Call<ResponseBody>

    /**
     * The default arguments let callers leave out headers or query parameters. Each headerMap
     * entry becomes a request header.
     */
    @GET
    fun get(@HeaderMap headerMap:Map<String, String> = HashMap(),
            @Url url:String = "",
            @QueryMap params:Map<String, String> = HashMap()
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun post(@HeaderMap headerMap: Map<String, String> = HashMap(),
             @Url url: String = "",
             @FieldMap params: Map<String, String> = HashMap()
    ): Call<ResponseBody>


    /**
     * The body is sent as given, with no form encoding, and params go into the query string.
     */
    @POST
    fun postBody(@HeaderMap headerMap: Map<String, String> = HashMap(),
             @Url url: String = "",
             @Body requestBody : RequestBody,
             @QueryMap params: Map<String, String> = HashMap()
    ): Call<ResponseBody>
}

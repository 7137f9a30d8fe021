package com.cylerex.translate.repository.net

import com.google.gson.JsonObject
import io.reactivex.Flowable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    /**
     * rx版GET请求
     */
    @GET
    fun get(@Url url:String) : Flowable<JsonObject>

    @FormUrlEncoded
    @POST
    fun post(@Url url:String,@FieldMap params:Map<String,String>
    ): Call<ResponseBody>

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
     * The body is sent as given, while params still travel in the query string.
     */
    @POST
    fun postBody(@HeaderMap headerMap: Map<String, String> = HashMap(),
             @Url url: String = "",
             @Body requestBody : RequestBody,
             @QueryMap params: Map<String, String> = HashMap()
    ): Call<ResponseBody>
}

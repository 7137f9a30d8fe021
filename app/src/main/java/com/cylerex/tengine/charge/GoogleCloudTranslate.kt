/*
 * Sends one text to Google Cloud Translation: setFormData builds the form, execute posts it with
 * the key as a query parameter, and parses pulls out the translatedText values. The form is
 * instance state, so setFormData must run before execute. On a fresh instance, execute posts an
 * empty form.
 */
package com.cylerex.tengine.charge

import com.bramerel.translation.Settings
import com.cylerex.tengine.lang.languageTagToLangMap
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Google Cloud Translation (v2, paid by [key]): the form is set once, execute() posts it and
 * parses() reads the translated texts in the order they were sent.
 */
class GoogleCloudTranslate(private val key: String) {
    private var form: Map<String, String> = emptyMap()

    fun setFormData(from: String?, to: String, text: String) {
        val langMap = languageTagToLangMap()
        // Tags go through languageTagToLangMap, and unknown ones pass unchanged, so "he" becomes
        // "iw" and "zh" becomes "zh-CN". A null source leaves the source field out.
        form = listOfNotNull(
            "q" to text, "target" to (langMap[to] ?: to), "format" to "text",
            from?.let { "source" to (langMap[it] ?: it) }
        ).toMap()
    }

    suspend fun execute(): Response<JsonObject> = retrofit(Settings.url("google_translate", "https://translation.googleapis.com/"))
        .create(Api::class.java).translate(key, form)

    /**
     * A missing body, data or translations gives an empty list. An entry without translatedText
     * gives a null in its place.
     */
    fun parses(response: Response<JsonObject>): List<String?> =
        response.body()?.getAsJsonObject("data")?.getAsJsonArray("translations")
            ?.map { it.asJsonObject.get("translatedText")?.asString } ?: emptyList()

    internal interface Api {
        @FormUrlEncoded
        @POST("language/translate/v2")
        suspend fun translate(@Query("key") key: String, @FieldMap form: Map<String, String>): Response<JsonObject>
    }

    companion object {
        fun isSupportLanguage(language: String) = languageTagToLangMap().containsKey(language)

        internal fun retrofit(baseUrl: String): Retrofit =
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
    }
}

/*
 * Sends one text to Microsoft Translator. setFormData converts and stores the languages and text.
 * execute posts them as a one-element JSON array, with the key and an optional bearer token as
 * headers, and parses2 reads the answer. setFormData must run first, since before it the target is
 * empty.
 */
package com.cylerex.tengine.charge

import com.bramerel.translation.Settings
import com.cylerex.tengine.lang.languageTagToLangMap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Microsoft Translator (v3, paid by [key]); parses2() maps each target language to its text.
 * [token] stands for the key where the service hands out a bearer token instead.
 */
class MicrosoftTranslate(private val key: String?, private val token: String? = null) {
    private var from: String? = null
    private var to: String = ""
    private var text: String = ""

    fun setFormData(from: String?, to: String, text: String) {
        this.from = from?.let { code(it) }
        this.to = code(to)
        this.text = text
    }

    suspend fun execute(): Response<JsonArray> =
        GoogleCloudTranslate.retrofit(Settings.url("microsoft_translate", "https://api.cognitive.microsofttranslator.com/"))
            .create(Api::class.java)
            .translate(key, token?.let { "Bearer $it" }, "3.0", from, to, listOf(JsonObject().apply { addProperty("Text", text) }))

    /**
     * Keys are target codes, so two translations into the same code keep only the last. A null
     * body gives an empty map.
     */
    fun parses2(response: Response<JsonArray>): Map<String, String> =
        response.body()?.flatMap { it.asJsonObject.getAsJsonArray("translations") }
            ?.associate { it.asJsonObject.get("to").asString to it.asJsonObject.get("text").asString } ?: emptyMap()

    internal interface Api {
        @POST("translate")
        suspend fun translate(
            @Header("Ocp-Apim-Subscription-Key") key: String?, @Header("Authorization") authorization: String?,
            @Query("api-version") version: String, @Query("from") from: String?, @Query("to") to: String,
            @Body body: List<JsonObject>,
        ): Response<JsonArray>
    }

    companion object {
        private val CODES = mapOf("zh-CN" to "zh-Hans", "zh-TW" to "zh-Hant", "iw" to "he", "no" to "nb", "tl" to "fil")

        /**
         * A tag is mapped first through languageTagToLangMap, then through CODES. So "zh" becomes
         * "zh-CN" then "zh-Hans", "he" becomes "iw" then "he" again, and "nb" goes to "no" and
         * back to "nb".
         */
        private fun code(tag: String) = (languageTagToLangMap()[tag] ?: tag).let { CODES[it] ?: it }

        fun isSupportLanguage(language: String) = languageTagToLangMap().containsKey(language)
    }
}

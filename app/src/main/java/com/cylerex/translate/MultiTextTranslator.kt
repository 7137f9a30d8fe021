/*
 * Translates a list of texts in one signed POST to the translation server and returns the
 * translations as a list. Builder collects key, secret, languages and texts, and throws
 * NullPointerException for any unset field except the source language. execute builds the JSON
 * body and signs it with HiTranslator.sign. It then sends the request with OkHttp on the IO
 * dispatcher and reads code, message and result.texts.
 */
package com.cylerex.translate

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The server's batch translation: one signed request carries every text; the translations come
 * back in the same order. Instances come only from Builder.
 */
internal class MultiTextTranslator private constructor(
    private val context: Context,
    private val appKey: String,
    private val secret: String,
    private val sourceLanguage: String?,
    private val targetLanguage: String,
    private val texts: List<String>,
) {

    /**
     * isSuccess follows valueCode, as for HiTranslator.
     */
    data class Result(
        val translations: List<String>,
        val valueCode: Int = 0,
        val valueMessage: String? = null,
        val isSuccess: Boolean = valueCode == 1000,
    )

    class Builder(private val context: Context) {
        private var appKey: String? = null
        private var secret: String? = null
        private var sourceLanguage: String? = null
        private var targetLanguage: String? = null
        private var texts: ArrayList<String>? = null

        fun setAppKey(appKey: String) = apply { this.appKey = appKey }
        fun setSecret(secret: String) = apply { this.secret = secret }
        fun setSourceLanguage(sourceLanguage: String?) = apply { this.sourceLanguage = sourceLanguage }
        fun setTargetLanguage(targetLanguage: String) = apply { this.targetLanguage = targetLanguage }
        fun setTexts(texts: ArrayList<String>) = apply { this.texts = texts }

        /**
         * Checks run in parameter order, so when several fields are unset the appKey error is the
         * one thrown.
         */
        fun build() = MultiTextTranslator(
            context,
            appKey ?: throw NullPointerException("appKey can`t null."),
            secret ?: throw NullPointerException("secret can`t null."),
            sourceLanguage,
            targetLanguage ?: throw NullPointerException("targetLanguage can`t null."),
            texts ?: throw NullPointerException("texts can`t null."),
        )
    }

    /**
     * Network and JSON errors propagate as exceptions.
     */
    suspend fun execute(): Result = withContext(Dispatchers.IO) {
        val timestamp = System.currentTimeMillis()
        // The nonce is always four digits, from 1000 to 9999. For example, a random value of 0.5
        // gives (1 + 4.5) * 1000 = 5500.
        val nonce = ((1 + Math.random() * 9) * 1000).toInt().toString()
        // The signature covers only key, target, timestamp, secret and nonce, so the texts and
        // source language are not part of it.
        val body = JSONObject()
            .put("app_key", appKey)
            .put("to", targetLanguage)
            .put("texts", JSONArray(texts))
            .put("timestamp", timestamp)
            .put("nonce", nonce)
            .put("sig", HiTranslator.sign(appKey, targetLanguage, timestamp, secret, nonce))
        sourceLanguage?.let { body.put("from", it) }
        val request = Request.Builder().url(getServerBaseUrl(context))
            .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()
        // The response is read whatever its HTTP status. A null body throws at the !! assertion,
        // and text that is not JSON throws JSONException.
        val json = JSONObject(OkHttpClient().newCall(request).execute().use { it.body()!!.string() })
        // Without result or texts the list is empty. code defaults to 0, so isSuccess is false,
        // and message defaults to null.
        val translations = json.optJSONObject("result")?.optJSONArray("texts")
        Result(
            (0 until (translations?.length() ?: 0)).map { translations!!.getString(it) },
            json.optInt("code"),
            if (json.has("message")) json.getString("message") else null,
        )
    }
}

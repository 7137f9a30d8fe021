/*
 * Translates one text, first from a local translation store and otherwise by posting a signed JSON
 * request to the configured server. Builder collects the languages, text, key and secret. execute
 * tries the store, then runs connect on the IO dispatcher. connect writes the body with
 * writeOutputStream and turns the reply into a Result through readInputStream and parserJson. A
 * non-empty server translation is written back to the store.
 */
package com.cylerex.translate

import android.content.Context
import android.text.TextUtils
import com.bramerel.translation.Settings
import com.cylerex.tengine.lang.languageTagToLangMap
import com.cylerex.tengine.store.readTranslation
import com.cylerex.tengine.store.storeTranslation
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The address of the translation server that HiTranslator and MultiTextTranslator post to.
 */
fun getServerBaseUrl(context: Context): String = Settings.url("translate_server", "https://api.service-host.example/")

/**
 * Instances come only from Builder, which checks that target language, text, key and secret are
 * set.
 */
internal class HiTranslator private constructor(private val context: Context,
                                                  private val sourceLanguage: String?,
                                                  private val targetLanguage: String,
                                                  private val text: String,
                                                  private val key: String,
                                                  private val secret: String) {

    // Timeouts are in milliseconds, so connecting and reading may each wait up to 6 seconds. sign
    // joins its fields with & before hashing: key k, target en, timestamp 5, secret s and nonce
    // 1234 give the MD5 of k&en&5&s&1234.
    internal companion object {
        private const val CONNECT_TIME_OUT = 6000
        private const val READ_TIME_OUT = 6000
        private const val REQUEST_METHOD = "POST"
        private const val CONTENT_TYPE = "application/json"

        private const val PREFER_TRANSLATOR = "prefer_translator_data"

        /**
         * The check is an exact key lookup, so a tag differing only in case or region counts as
         * unsupported.
         */
        fun isSupportLanguage(language: String) = languageTagToLangMap().containsKey(language)

        /**
         * The request's signature: MD5 in lower-case hex of key&to&timestamp&secret&nonce.
         */
        fun sign(key: String, to: String, timestamp: Long, secret: String, nonce: String): String =
            MessageDigest.getInstance("MD5").digest("$key&$to&$timestamp&$secret&$nonce".toByteArray())
                .joinToString("") { "%02x".format(it) }
    }

    // isSuccess is derived from valueCode unless passed, so the default code 0 yields a failure;
    // translation is null when the reply carried no result object.
    data class Result(val sourceLanguage: String?,
                      val targetLanguage: String,
                      val text: String,
                      val translation: String?,
                      val valueCode: Int = 0,
                      val valueMessage: String? = null,
                      val isCache: Boolean = false,
                      val isSuccess: Boolean = valueCode == 1000)

    // Each setter returns the same Builder so calls chain. Every build call creates a new
    // HiTranslator from the values set at that moment.
    class Builder(private val context: Context) {

        private var sourceLanguage: String? = null
        private var targetLanguage: String? = null
        private var text: String? = null
        private var key: String? = null
        private var secret: String? = null

        fun setSourceLanguage(sourceLanguage: String?): Builder {
            this.sourceLanguage = sourceLanguage
            return this
        }

        fun setTargetLanguage(targetLanguage: String): Builder {
            this.targetLanguage = targetLanguage
            return this
        }

        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        fun setAppKey(key: String): Builder {
            this.key = key
            return this
        }

        fun setSecret(secret: String): Builder {
            this.secret = secret
            return this
        }

        /**
         * Source language may stay null; the other four fields throw NullPointerException when
         * unset.
         */
        fun build(): HiTranslator {
            // Fields are checked in this order, so when several are unset the message names the
            // first of them.
            val targetLanguage: String = this.targetLanguage
                ?: throw NullPointerException("targetLanguage can`t null.")
            val text: String = this.text
                ?: throw NullPointerException("text can`t null.")
            val key = this.key
                ?: throw NullPointerException("key can`t null.")
            val secret = this.secret
                ?: throw NullPointerException("secret can`t null.")
            return HiTranslator(context, sourceLanguage, targetLanguage, text, key, secret)
        }
    }

    suspend fun execute(): Result {
        // TextUtils.isEmpty treats null and an empty string alike, so either counts as a miss and
        // leads to a network request.
        val translation = readTranslation(context, sourceLanguage, targetLanguage, text)
        if (!TextUtils.isEmpty(translation)) {
            // A cache hit is reported with code 1000 and isCache true, so isSuccess is true
            // without any request.
            return Result(sourceLanguage, targetLanguage, text, translation, 1000, null, true)
        }
        // connect blocks on network I/O, so it runs on Dispatchers.IO; timeouts, HTTP error
        // statuses and malformed JSON raise exceptions that are not caught here and reach the
        // caller.
        val result = withContext(Dispatchers.IO) { connect() }
        if (!TextUtils.isEmpty(result.translation)) {
            // Only a non-empty translation is stored, whatever the code. The !! cannot fail
            // because isEmpty was false.
            storeTranslation(context, sourceLanguage, targetLanguage, text, result.translation!!)
        }
        return result
    }

    private fun connect(): Result {
        val url = URL(getServerBaseUrl(context))
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = REQUEST_METHOD
        connection.setRequestProperty("content-type", CONTENT_TYPE)
        connection.connectTimeout = CONNECT_TIME_OUT
        connection.readTimeout = READ_TIME_OUT
        connection.defaultUseCaches = true
        connection.doOutput = true
        // The body is written and its stream closed before inputStream is requested, which sends
        // the request and waits for the response; finally disconnects whether that succeeds or
        // throws.
        try {
            // out
            val outputStream: OutputStream = connection.outputStream
            outputStream.use { writeOutputStream(it) }
            // in
            val inputStream: InputStream = connection.inputStream
            return inputStream.use { readInputStream(it) }
        } finally {
            connection.disconnect()
        }
    }

    private fun writeOutputStream(outputStream: OutputStream) {
        val jsonObj = JSONObject()
        jsonObj.put("to", targetLanguage)
        jsonObj.put("text", text)
        jsonObj.put("k", key)
        val timestamp = System.currentTimeMillis()
        // Math.random is in [0, 1), so this yields 1000 to 9999; for example 0.5 gives (1 + 4.5) *
        // 1000 = 5500.
        val nonce = ((1 + Math.random() * 9) * 1000).toInt().toString()
        jsonObj.put("timestamp", timestamp)
        jsonObj.put("nonce", nonce)
        // The signature reuses the timestamp and nonce placed in the body. It covers key and
        // target but not text or source language; the secret itself never enters the body.
        jsonObj.put("sig", sign(key, targetLanguage, timestamp, secret, nonce))
        // "from" is sent only when a source language was set; otherwise the field is absent.
        sourceLanguage?.let { jsonObj.put("from", sourceLanguage) }
        val json = jsonObj.toString()

        // Kotlin's toByteArray encodes as UTF-8.
        val bytes = json.toByteArray()
        outputStream.write(bytes)
        outputStream.flush()
    }

    private fun zip() {

    }

    private fun readInputStream(inputStream: InputStream): Result {
        // readBytes reads to end of stream before parsing.
        val bytes = inputStream.readBytes()
        val json = String(bytes)
        return parserJson(json)
    }

    private fun parserJson(json: String): Result {
        val jsonObject = JSONObject(json)
        var keyCode = "code"
        var keyMessage = "message"
        var keyResult = "result"
        var keyText = "text"

        var valueCode = 0
        var valueMessage: String? = null
        var valueText: String? = null

        // Each field is optional: no code leaves 0, so isSuccess is false; no result leaves
        // translation null. A result object without "text" makes getString throw JSONException.
        if (jsonObject.has(keyCode)) {
            valueCode = jsonObject.getInt(keyCode)
        }

        if (jsonObject.has(keyMessage)) {
            valueMessage = jsonObject.getString(keyMessage)
        }

        if (jsonObject.has(keyResult)) {
            val valueResult = jsonObject.getJSONObject(keyResult)
            valueText = valueResult.getString(keyText)
        }

        // The Result echoes this request's languages and text, and isCache stays false.
        return Result(sourceLanguage, targetLanguage, text, valueText, valueCode, valueMessage)
    }
}

/*
 * Translates text through several backends (an app server, keyed and keyless cloud web endpoints,
 * a local store and an optional offline module) and wraps every outcome in a success or failure
 * Bundle tagged with the STRATEGY name that produced it. The networked paths call their backend
 * and write a non-empty result through saveTrans, so transByStore can later answer the same
 * request without a network call. Ordinary exceptions are logged and turned into failure bundles,
 * while CancellationException is rethrown so coroutine cancellation still propagates. Both keyless
 * paths share one lazily built OkHttpClient through fetch and run on the IO dispatcher inside
 * transByFree.
 */
package com.cylerex.translate.common

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bramerel.translation.Settings
import com.cylerex.tengine.charge.GoogleCloudTranslate
import com.cylerex.tengine.charge.MicrosoftTranslate
import com.cylerex.tengine.store.readTranslation
import com.cylerex.tengine.lang.languageTagToLangMap
import com.cylerex.tengine.store.storeTranslation
import com.cylerex.translate.HiTranslator
import com.cylerex.translate.STRATEGY
import com.cylerex.translate.TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE
import com.cylerex.translate.buildTranslateFailureBundle
import com.cylerex.translate.buildTranslateSuccessBundle
import com.zaz.translate.offline.translate.provider.OfflineTranslateProvider
import java.util.ServiceLoader
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

// Offline module is optional; resolved via ServiceLoader, null when not installed
val offlineTranslateProvider: OfflineTranslateProvider? by lazy {
    // Because of lazy, the lookup runs once on first access, and a loading exception gives null
    // just as a missing provider does.
    try {
        val serviceLoader = ServiceLoader.load(
            OfflineTranslateProvider::class.java,
            OfflineTranslateProvider::class.java.classLoader
        )
        // When several providers are registered, only the first one the loader yields is used.
        serviceLoader.firstOrNull()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * When true, debugLog writes every message; when false, output depends on Log.isLoggable for the
 * tag.
 */
var translatorDebugModel = true

suspend fun Context.transByServer(
    text: String, sourceLanguage: String?, targetLanguage: String,
    serverAppKey: String, serverAppSecret: String
): Bundle {
    try {
        // An unsupported target returns before any request, carrying the dedicated error code,
        // whereas other failures go through the four-argument call in the catch below.
        if (!HiTranslator.isSupportLanguage(targetLanguage)) {
            return buildTranslateFailureBundle(
                text,
                sourceLanguage,
                targetLanguage,
                "not support language $targetLanguage",
                TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE
            )
        }
        val result = transByServerImpl(this,sourceLanguage, targetLanguage, text, serverAppKey, serverAppSecret)
        // A failed result is turned into an exception so the catch below builds the failure bundle
        // from its message.
        if (!result.isSuccess) {
            throw Exception(result.valueMessage ?: "error")
        }
        val translation = result.translation ?: ""
        // Storing happens before the bundle is built, so an exception while saving turns the whole
        // call into a failure.
        saveTrans(text, sourceLanguage, targetLanguage, translation)
        return buildTranslateSuccessBundle(
            text,
            sourceLanguage,
            targetLanguage,
            translation,
            STRATEGY.SERVER.name
        )
    } catch (e: CancellationException) {
        // This catch must stay ahead of the generic one: CancellationException is an Exception and
        // would otherwise be swallowed into a failure bundle, breaking cancellation of the calling
        // coroutine.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage,e.message ?: "error")
    }
}


private suspend fun transByServerImpl(
    context: Context,
    sourceLanguage: String?, targetLanguage: String, text: String,
    serverAppKey: String, serverAppSecret: String
): HiTranslator.Result {
    // Each call builds a one-shot translator from the application context rather than the caller's
    // context.
    return HiTranslator.Builder(context.applicationContext)
        .setSourceLanguage(sourceLanguage)
        .setTargetLanguage(targetLanguage)
        .setText(text)
        .setAppKey(serverAppKey)
        .setSecret(serverAppSecret)
        .build()
        .execute()
}

suspend fun Context.transByGoogle(
    text: String,
    sourceLanguage: String?, targetLanguage: String, googleKey: String
): Bundle {
    try {
        if (!GoogleCloudTranslate.isSupportLanguage(targetLanguage)) {
            return buildTranslateFailureBundle(
                text,
                sourceLanguage,
                targetLanguage,
                "not support language $targetLanguage",
                TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE
            )
        }
        val googleCloudTranslate = GoogleCloudTranslate(googleKey)
        googleCloudTranslate.setFormData(sourceLanguage, targetLanguage, text)
        val response = googleCloudTranslate.execute()
        if (!response.isSuccessful) {
            // The error body text, when present, becomes the failure message.
            throw Exception(response.errorBody()?.string() ?: "error")
        }
        val translation =
            googleCloudTranslate.parses(response).firstOrNull()
        if (TextUtils.isEmpty(translation)) {
            throw Exception("translation is empty")
        }
        val targetResult: String = translation ?: ""
        saveTrans(text, sourceLanguage, targetLanguage, targetResult)
        return buildTranslateSuccessBundle(
            text,
            sourceLanguage,
            targetLanguage,
            targetResult,
            STRATEGY.GOOGLE.name
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage,e.message ?: "error")
    }
}

suspend fun Context.transByMicrosoft(
    text: String,
    sourceLanguage: String?, targetLanguage: String, microsoftKey: String
): Bundle {
    try {
        if (!MicrosoftTranslate.isSupportLanguage(targetLanguage)) {
            return buildTranslateFailureBundle(
                text,
                sourceLanguage,
                targetLanguage,
                "not support language $targetLanguage",
                TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE
            )
        }
        val microsoftTranslate = MicrosoftTranslate(microsoftKey)
        microsoftTranslate.setFormData(sourceLanguage, targetLanguage, text)
        val response = microsoftTranslate.execute()
        if (!response.isSuccessful) {
            throw Exception(response.errorBody()?.string() ?: "error")
        }
        // An empty map makes first() throw NoSuchElementException, which the generic catch turns
        // into a failure bundle.
        val map = microsoftTranslate.parses2(response)
        val translation = map.entries.first().value

        if (TextUtils.isEmpty(translation)) {
            throw Exception("translation is empty")
        }
        saveTrans(text, sourceLanguage, targetLanguage, translation)
        return buildTranslateSuccessBundle(
            text,
            sourceLanguage,
            targetLanguage,
            translation,
            STRATEGY.MICROSOFT.name
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage,e.message ?: "error")
    }
}

/**
 * Google's keyless web endpoint (source "GOOGLE_F"); a null source is detected by the service.
 */
suspend fun Context.transByGoogleFree(
    text: String,
    sourceLanguage: String?, targetLanguage: String
): Bundle = transByFree(text, sourceLanguage, targetLanguage, STRATEGY.GOOGLE_F) {
    // Tags missing from langMap are sent unchanged, and a null source becomes "auto" so the
    // service detects the language.
    val langMap = languageTagToLangMap()
    // With the default base, the request becomes
    // translate_a/single?client=gtx&sl=auto&tl=<target>&dt=t&q=<text>.
    val url = HttpUrl.get(Settings.url("google_translate_free", "https://translate.googleapis.com/")).newBuilder()
        .addPathSegments("translate_a/single").addQueryParameter("client", "gtx")
        .addQueryParameter("sl", sourceLanguage?.let { langMap[it] ?: it } ?: "auto")
        .addQueryParameter("tl", langMap[targetLanguage] ?: targetLanguage)
        .addQueryParameter("dt", "t").addQueryParameter("q", text).build()
    // [[["translated segment", "source segment", ...], ...], ...]
    val segments = JSONArray(fetch(Request.Builder().url(url).build())).getJSONArray(0)
    (0 until segments.length()).joinToString("") { segments.getJSONArray(it).getString(0) }
}

/**
 * Microsoft's translator with the bearer token its keyless auth endpoint hands out (source
 * "MICROSOFT_F").
 */
suspend fun Context.transByMicrosoftFree(
    text: String,
    sourceLanguage: String?, targetLanguage: String
): Bundle = transByFree(text, sourceLanguage, targetLanguage, STRATEGY.MICROSOFT_F) {
    // The auth endpoint's whole response body is used as the token, and it is fetched again on
    // every call.
    val token = fetch(Request.Builder().url(Settings.url("microsoft_auth", "https://edge.microsoft.com/") + "translate/auth").build())
    // Passes no key and the fetched token.
    val microsoftTranslate = MicrosoftTranslate(null, token)
    microsoftTranslate.setFormData(sourceLanguage, targetLanguage, text)
    val response = microsoftTranslate.execute()
    if (!response.isSuccessful) {
        throw Exception(response.errorBody()?.string() ?: "error")
    }
    // An empty map throws here, and transByFree reports that as a failure.
    microsoftTranslate.parses2(response).entries.first().value
}

/**
 * A single client serves both keyless paths and is created on the first fetch.
 */
private val freeClient by lazy { OkHttpClient() }

/**
 * Blocks the calling thread, so it relies on transByFree's IO dispatcher; use closes the response,
 * and a non-2xx status throws with the body text as the message.
 */
private fun fetch(request: Request): String = freeClient.newCall(request).execute().use {
    if (!it.isSuccessful) throw Exception(it.body()?.string() ?: "error")
    it.body()!!.string()
}

/**
 * Runs the request lambda on Dispatchers.IO; a null or empty result counts as failure, and a
 * success is stored and tagged with the given strategy's name.
 */
private suspend fun Context.transByFree(
    text: String, sourceLanguage: String?, targetLanguage: String,
    strategy: STRATEGY, request: suspend () -> String?
): Bundle = withContext(Dispatchers.IO) {
    try {
        val translation = request()
        if (translation.isNullOrEmpty()) {
            throw Exception("translation is empty")
        }
        saveTrans(text, sourceLanguage, targetLanguage, translation)
        buildTranslateSuccessBundle(text, sourceLanguage, targetLanguage, translation, strategy.name)
    } catch (e: CancellationException) {
        // Rethrown so cancellation of withContext reaches the caller instead of becoming a failure
        // bundle.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        buildTranslateFailureBundle(text, sourceLanguage, targetLanguage, e.message ?: "error")
    }
}

suspend fun Context.transByStore(
    text: String,
    sourceLanguage: String?, targetLanguage: String
): Bundle {
    // A hit returns the stored text as a STORE success with no network call; a miss returns a
    // failure with the message "no store".
    val readTranslation = readTranslation(this, sourceLanguage, targetLanguage, text)
    if (readTranslation != null) {
        return buildTranslateSuccessBundle(
            text,
            sourceLanguage,
            targetLanguage,
            readTranslation,
            STRATEGY.STORE.name
        )
    }
    return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage,"no store")
}

suspend fun Context.saveTrans(
    text: String, sourceLanguage: String?,
    targetLanguage: String, targetText: String
) {
    // The argument order differs from this function's: storeTranslation takes the source text
    // after the two languages.
    storeTranslation(this, sourceLanguage, targetLanguage, text, targetText)
}

fun Context.transByOffline(
    text: String, sourceLanguage: String?,
    targetLanguage: String
): Bundle {
    // The offline path needs an explicit source language; a null source fails with the
    // unsupported-language code before the provider is touched.
    if (sourceLanguage == null) {
        return buildTranslateFailureBundle(
            text,
            null,
            targetLanguage,
            "not support language.sourceLanguage=$sourceLanguage",
            TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE
        )
    }
    try {
        // A missing provider returns straight out of the function with error code -400.
        val offlineTranslate =
            offlineTranslateProvider
                ?: return buildTranslateFailureBundle(
                    text,
                    sourceLanguage,
                    targetLanguage,
                    "offline module uninstalled",
                    -400
                )
        // This call is not suspending, and nothing here stores the result through saveTrans.
        val result =offlineTranslate.offlineTranslate(
            sourceLanguage, targetLanguage, text
        )
        if (result.isSuccess) {
            // A success whose value is null is still reported as success, with an empty
            // translation.
            val translation = result.getOrNull() ?: ""
            return  buildTranslateSuccessBundle(
                text,
                sourceLanguage,
                targetLanguage,
                translation,
                STRATEGY.OFFLINE.name
            )
        }
        // Thrown only to reach the catch just below, which turns it into a failure bundle with
        // this message.
        throw Exception("offline translate failure")
    } catch (e: Exception) {
        e.printStackTrace()
        return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage,e.message ?: "offline translate failure")
    }
}

fun debugLog(tag: String = "Translator", message: String, throwable: Throwable? = null) {
    // The debug flag forces output regardless of Log.isLoggable; otherwise the default
    // "Translator" tag or the given tag must be loggable at DEBUG.
    if (translatorDebugModel) {
        Log.d(tag, message, throwable)
    } else if (Log.isLoggable(tag, Log.DEBUG)) {
        Log.d(tag, message, throwable)
    }
}

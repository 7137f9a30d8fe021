/*
 * Implements the three translation sources used by the strategy runner, plus a gated debug logger.
 * Server translation runs a HiTranslator request and stores each success through storeTranslation,
 * so later store lookups can hit it. The store lookup reads that cache. Offline translation wraps
 * offlineTranslate. The server and offline paths catch exceptions into failure bundles, but the
 * server path rethrows cancellation.
 */
package com.cylerex.translate

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cylerex.tengine.store.readTranslation
import com.cylerex.tengine.store.storeTranslation
import kotlin.coroutines.cancellation.CancellationException

/**
 * Defaults to true, so debugLog writes every message until this is set to false.
 */
var translatorDebugModel = true

suspend fun Context.transByServer(text: String, from: String?, to: String, serverAppKey: String, serverAppSecret: String): Bundle {
    try {
        // An unsupported target language fails early with a dedicated error code, before any
        // request is made.
        if (!HiTranslator.isSupportLanguage(to)) {
            return buildTranslateFailureBundle(text, from, to, "not support language $to", TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE)
        }
        val result = transByServerImpl(from, to, text, serverAppKey, serverAppSecret)
        if (result.isSuccess) {
            val translation = result.translation ?: ""
            // 翻译成功后写入商店
            saveTrans(text, from, to, translation)
            return buildTranslateSuccessBundle(text, from, to, translation,STRATEGY.SERVER.name)
        } else {
            // Thrown to reuse the catch below, so the server's message, or "error" if it has none,
            // becomes the failure message.
            throw Exception(result.valueMessage ?: "error")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        return buildTranslateFailureBundle(text, from, to, e.message ?: "error")
    }
}

private suspend fun Context.transByServerImpl(from: String?, to: String, text: String, serverAppKey: String, serverAppSecret: String): HiTranslator.Result {
    return HiTranslator
        .Builder(applicationContext)
        .setSourceLanguage(from)
        .setTargetLanguage(to)
        .setText(text)
        .setAppKey(serverAppKey) // 设置服务端appkey
        .setSecret(serverAppSecret) // 设置服务端秘钥
        .build()
        .execute()
}

suspend fun Context.transByStore(text: String, from: String?, to: String): Bundle {
    val translation = readTranslation(this, from, to, text)
    return if (translation != null) {
        buildTranslateSuccessBundle(text, from, to, translation,STRATEGY.STORE.name)
    } else {
        buildTranslateFailureBundle(text, from, to, "no store")
    }
}

suspend fun Context.saveTrans(text: String, from: String?, to: String, targetText: String) {
    storeTranslation(this, from, to, text, targetText)
}

fun Context.transByOffline(text: String, from: String?, to: String): Bundle {
    // Offline translation needs an explicit source language, so a null from fails with the
    // not-supported code.
    if (from == null) {
        return buildTranslateFailureBundle(text, from, to, "not support language $to", TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE)
    }
    try {
        val offlineResult = offlineTranslate(from, to, text)
        if (offlineResult.isSuccess) {
            // A success with a null value still counts as a success, with empty text.
            val translation = offlineResult.getOrNull() ?: ""
            return buildTranslateSuccessBundle(text, from, to, translation, STRATEGY.OFFLINE.name)
        } else {
            throw Exception("offline translate failure")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return buildTranslateFailureBundle(text, from, to, e.message ?: "offline translate failure")
    }
}


fun debugLog(tag: String = "Translator", message: String, tr: Throwable? = null) {
    // Logs when the flag is on, or when the platform enables DEBUG for the tag.
    if (translatorDebugModel || Log.isLoggable(tag, Log.DEBUG)) {
        Log.d(tag, message, tr)
    }
}

/*
 * Tries a caller-ordered list of translation backends one after another and returns the first
 * result bundle that isTranslateSuccess accepts. Each backend returns a Bundle, and its error
 * message and translated text are read under fixed keys only for logging. The server, Google and
 * Microsoft steps run only when their credentials were passed, while the store and offline steps
 * always run. A failing or throwing step is logged and the loop moves on, but coroutine
 * cancellation is rethrown at both levels so it still stops the caller. If nothing succeeds, the
 * function returns a failure bundle built from the input.
 */
package com.cylerex.translate

import android.content.Context
import android.os.Bundle
import com.cylerex.translate.common.STRATEGY
import com.cylerex.translate.common.buildTranslateFailureBundle
import com.cylerex.translate.common.debugLog
import com.cylerex.translate.common.isTranslateSuccess
import com.cylerex.translate.common.transByGoogle
import com.cylerex.translate.common.transByMicrosoft
import com.cylerex.translate.common.transByOffline
import com.cylerex.translate.common.transByServer
import com.cylerex.translate.common.transByStore

/**
 * The vararg order is the priority order, a duplicated entry is tried again, and an empty list
 * goes straight to the failure bundle. For example, STORE then GOOGLE with googleKey null tries
 * only the store, and if the store fails the function returns the failure bundle.
 */
suspend fun Context.translateByStrategy(
    text: String,
    sourceLanguage: String?,
    targetLanguage: String,
    serverAppKey: String? = null,
    serverAppSecret: String? = null,
    googleKey: String? = null,
    microsoftKey: String? = null,
    vararg strategy: STRATEGY
): Bundle {
    // keys are masked so they never reach the log
    debugLog(msg = "#STRATEGY#START... text = $text, from = $sourceLanguage, to = $targetLanguage  serverAppKey=${if (serverAppKey != null) "***" else null}  googleKey=${if (googleKey != null) "***" else null}")
    // Each strategy that runs overwrites these values, and only that strategy's own log line reads
    // them.
    var errorMessage: String?
    var translation: String?
    try {
        for (s in strategy) {
            // This inner try limits an exception to the one strategy, so the loop continues with
            // the next entry instead of dropping the rest.
            try {
            when (s) {
                STRATEGY.STORE -> {
                    // (1)launch store translate
                    debugLog(msg = "#STRATEGY#STORE... START")
                    val bundle = transByStore(this, text, sourceLanguage, targetLanguage)
                    // The same two keys are read from every backend's bundle, so a backend that
                    // stored its values under other keys would leave these null.
                    errorMessage = bundle.getString("extra_translator_error_message")
                    translation = bundle.getString("extra_translator_target_text")
                    if (isTranslateSuccess(bundle)) {
                        debugLog(msg = "#STRATEGY#STORE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translation")
                        // The backend's bundle is returned as it is, so the caller sees whatever
                        // extras that backend set.
                        return bundle
                    }else{
                        debugLog(msg = "#STRATEGY#STORE... FAILURE")
                    }
                }
                STRATEGY.OFFLINE -> {
                    debugLog(msg = "#STRATEGY#OFFLINE... START")
                    // (2)launch offline translate
                    val bundle = transByOffline(this, text, sourceLanguage, targetLanguage)
                    errorMessage = bundle.getString("extra_translator_error_message")
                    translation = bundle.getString("extra_translator_target_text")
                    if (isTranslateSuccess(bundle)) {
                        debugLog(msg = "#STRATEGY#OFFLINE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translation")
                        return bundle
                    }else{
                        debugLog(msg = "#STRATEGY#OFFLINE... FAILURE...errorMessage=${errorMessage}")
                    }
                }
                STRATEGY.SERVER -> {
                    // Both the key and the secret are required, and if either is missing the step
                    // is skipped without any log line.
                    if (serverAppKey != null && serverAppSecret != null) {
                        debugLog(msg = "#STRATEGY#SERVER... START")
                        val bundle = transByServer(this, text, sourceLanguage, targetLanguage, serverAppKey, serverAppSecret)
                        errorMessage = bundle.getString("extra_translator_error_message")
                        translation = bundle.getString("extra_translator_target_text")
                        if (isTranslateSuccess(bundle)) {
                            debugLog(msg = "#STRATEGY#SERVER... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translation")
                            return bundle
                        }else {
                            debugLog(msg = "#STRATEGY#SERVER... FAILURE...errorMessage=${errorMessage}")
                        }
                    }
                }
                STRATEGY.GOOGLE -> {
                    // When no Google key was supplied, this step is skipped without a log line.
                    if(googleKey != null){
                        debugLog(msg = "#STRATEGY#GOOGLE... START")
                        val bundle = transByGoogle(this, text, sourceLanguage, targetLanguage, googleKey)
                        errorMessage = bundle.getString("extra_translator_error_message")
                        translation = bundle.getString("extra_translator_target_text")
                        if (isTranslateSuccess(bundle)) {
                            debugLog(msg = "#STRATEGY#GOOGLE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translation")
                            return bundle
                        }else {
                            debugLog(msg = "#STRATEGY#GOOGLE... FAILURE...errorMessage=${errorMessage}")
                        }
                    }
                }
                STRATEGY.MICROSOFT -> {
                    // Like the Google step, this one runs only when a key is present and otherwise
                    // passes silently to the next entry.
                    if(microsoftKey != null){
                        debugLog(msg = "#STRATEGY#MICROSOFT... START")
                        val bundle = transByMicrosoft(this, text, sourceLanguage, targetLanguage, microsoftKey)
                        errorMessage = bundle.getString("extra_translator_error_message")
                        translation = bundle.getString("extra_translator_target_text")
                        if (isTranslateSuccess(bundle)) {
                            debugLog(msg = "#STRATEGY#MICROSOFT... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translation")
                            return bundle
                        }else {
                            debugLog(msg = "#STRATEGY#MICROSOFT... FAILURE...errorMessage=${errorMessage}")
                        }
                    }
                }
                else -> {}
            }
            } catch (e: java.util.concurrent.CancellationException) {
                // Rethrowing keeps coroutine cancellation propagating, because otherwise the
                // generic catch below would swallow it and the loop would keep calling backends.
                throw e
            } catch (e: java.lang.Exception) {
                // The stack trace is printed rather than sent through debugLog, and the loop then
                // tries the next strategy.
                e.printStackTrace()
            }
        }
        // Logged only when the loop finishes without a success.
        debugLog(msg = "#STRATEGY#All FAILURE...")
    }catch (e:java.util.concurrent.CancellationException){
        // Cancellation raised outside a single step, such as during the final log call, is
        // rethrown in the same way.
        throw e
    }catch (e:java.lang.Exception){
        e.printStackTrace()
    }
    // Reached when every strategy failed or was skipped, when none were given, or when any
    // strategy threw. The caller gets a bundle rather than an exception, unless cancelled.
    return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage, "all failure")
}

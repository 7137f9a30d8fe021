/*
 * Tries the caller's translation backends in the order given and returns the first result Bundle
 * that isTranslateSuccess accepts. Every backend branch works the same way: call the backend, read
 * the error and target-text extras, log them, then either return or go on to the next entry.
 * Backends that need credentials are skipped without a log line when those arguments are null.
 * Exceptions from one backend are printed and the loop moves on, cancellation is rethrown, and if
 * nothing succeeds the caller gets a failure bundle built from the inputs.
 */
package com.cylerex.translate

import android.content.Context
import android.os.Bundle
import kotlin.coroutines.cancellation.CancellationException
import com.cylerex.translate.common.debugLog
import com.cylerex.translate.common.transByGoogle
import com.cylerex.translate.common.transByGoogleFree
import com.cylerex.translate.common.transByMicrosoft
import com.cylerex.translate.common.transByMicrosoftFree
import com.cylerex.translate.common.transByOffline
import com.cylerex.translate.common.transByServer
import com.cylerex.translate.common.transByStore

/**
 * Because the vararg strategy comes after four defaulted key parameters, callers must either pass
 * all four keys positionally before the strategies or pass strategy by name; otherwise the first
 * strategy value would be matched against serverAppKey.
 */
suspend fun Context.translateByStrategy(
    text: String,
    sourceLanguage: String?,
    targetLanguage: String,
    serverAppKey: String? = null,
    serverAppSecret: String? = null,
    googleKey: String? = null,
    microsoftKey: String? = null,
    vararg strategy: STRATEGY,
): Bundle {
    // keys are masked so they never reach the log
    debugLog(message = "#STRATEGY#START... text = $text, from = $sourceLanguage, to = $targetLanguage  serverAppKey=${if (serverAppKey != null) "***" else null}  googleKey=${if (googleKey != null) "***" else null}")
    try {
        // The vararg order is the priority order, and a repeated entry runs that backend again.
        // With an empty list the loop does nothing, and control goes to the failure log and the
        // failure bundle. For example, with STORE then GOOGLE and googleKey null, a failed STORE
        // is followed by a skipped GOOGLE, and the failure bundle is returned.
        strategy.forEach {
            // This try wraps each entry, so an exception from one backend only ends that attempt
            // and the next strategy is still tried.
            try {
            when (it) {
                STRATEGY.STORE -> {
                    debugLog(message = "#STRATEGY#STORE... START")
                    val result = transByStore(text, sourceLanguage, targetLanguage)
                    // Both extras are read by string key from the backend's Bundle. getString
                    // gives null when a key is absent, so the log lines may show null.
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (result.isTranslateSuccess()) {
                        debugLog(message = "#STRATEGY#STORE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        // forEach is inline, so this return leaves translateByStrategy itself and
                        // not just the lambda, and no later strategy runs.
                        return result
                    } else {
                        debugLog(message = "#STRATEGY#STORE... FAILURE")
                    }
                }
                STRATEGY.OFFLINE -> {
                    debugLog(message = "#STRATEGY#OFFLINE... START")
                    val result = transByOffline(text, sourceLanguage, targetLanguage)
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (result.isTranslateSuccess()) {
                        debugLog(message = "#STRATEGY#OFFLINE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        return result
                    } else {
                        debugLog(message = "#STRATEGY#OFFLINE... FAILURE...errorMessage=$translateError")
                    }
                }
                STRATEGY.SERVER -> {
                    // Both the key and the secret must be non-null. If either one is missing, the
                    // SERVER entry does nothing and the loop continues.
                    if (serverAppKey != null && serverAppSecret != null) {
                        debugLog(message = "#STRATEGY#SERVER... START")
                        val result =
                            transByServer(text, sourceLanguage, targetLanguage, serverAppKey, serverAppSecret)
                        val translateError = result.getString("extra_translator_error_message")
                        val translateResult = result.getString("extra_translator_target_text")
                        if (result.isTranslateSuccess()) {
                            debugLog(message = "#STRATEGY#SERVER... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                            return result
                        } else {
                            debugLog(message = "#STRATEGY#SERVER... FAILURE...errorMessage=$translateError")
                        }
                    }
                }
                STRATEGY.GOOGLE -> {
                    // With a null googleKey this entry is skipped silently, with no START or
                    // FAILURE log.
                    if (googleKey != null) {
                        debugLog(message = "#STRATEGY#GOOGLE... START")
                        val result = transByGoogle(text, sourceLanguage, targetLanguage, googleKey)
                        val translateError = result.getString("extra_translator_error_message")
                        val translateResult = result.getString("extra_translator_target_text")
                        if (result.isTranslateSuccess()) {
                            debugLog(message = "#STRATEGY#GOOGLE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                            return result
                        } else {
                            debugLog(message = "#STRATEGY#GOOGLE... FAILURE...errorMessage=$translateError")
                        }
                    }
                }
                STRATEGY.MICROSOFT -> {
                    // Same rule as GOOGLE: a null microsoftKey means this entry is skipped without
                    // logging.
                    if (microsoftKey != null) {
                        debugLog(message = "#STRATEGY#MICROSOFT... START")
                        val result = transByMicrosoft(text, sourceLanguage, targetLanguage, microsoftKey)
                        val translateError = result.getString("extra_translator_error_message")
                        val translateResult = result.getString("extra_translator_target_text")
                        if (result.isTranslateSuccess()) {
                            debugLog(message = "#STRATEGY#MICROSOFT... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                            return result
                        } else {
                            debugLog(message = "#STRATEGY#MICROSOFT... FAILURE...errorMessage=$translateError")
                        }
                    }

                }
                // This entry and MICROSOFT_F take no credential, so they are attempted whenever
                // they appear in the list.
                STRATEGY.GOOGLE_F -> {
                    debugLog(message = "#STRATEGY#GOOGLE_F... START")
                    val result = transByGoogleFree(text, sourceLanguage, targetLanguage)
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (result.isTranslateSuccess()) {
                        debugLog(message = "#STRATEGY#GOOGLE_F... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        return result
                    } else {
                        debugLog(message = "#STRATEGY#GOOGLE_F... FAILURE...errorMessage=$translateError")
                    }
                }
                STRATEGY.MICROSOFT_F -> {
                    debugLog(message = "#STRATEGY#MICROSOFT_F... START")
                    val result = transByMicrosoftFree(text, sourceLanguage, targetLanguage)
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (result.isTranslateSuccess()) {
                        debugLog(message = "#STRATEGY#MICROSOFT_F... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        return result
                    } else {
                        debugLog(message = "#STRATEGY#MICROSOFT_F... FAILURE...errorMessage=$translateError")
                    }
                }
            }
            } catch (e: CancellationException) {
                // CancellationException is a subclass of Exception, so this catch must come before
                // the general one. Otherwise a cancelled coroutine would be swallowed here, and
                // the loop would keep calling backends after the caller had given up.
                throw e
            } catch (e: java.lang.Exception) {
                // After the stack trace is printed, forEach goes on to the next strategy.
                e.printStackTrace()
            }
        }
        // Logged only when the loop finishes without a success.
        debugLog(message = "#STRATEGY#All FAILURE...")
    } catch (e: CancellationException) {
        // The outer handlers follow the same rule as the inner ones. Cancellation propagates, and
        // any other exception escaping the loop or the failure log is printed, after which control
        // falls through to the failure bundle.
        throw e
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    // Reached when every strategy failed, threw or was skipped, or when none were given.
    // The caller gets a bundle rather than an exception, except on cancellation.
    return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage, "all failure")
}

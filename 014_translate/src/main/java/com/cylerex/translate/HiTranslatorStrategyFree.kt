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
 * Tries each strategy in the order given and returns the first result that isTranslateSuccess
 * accepts. Strategies run one after another, never in parallel. A repeated strategy is tried
 * again. With no strategy passed, the loop does nothing and the failure bundle is returned.
 * Because the vararg follows defaulted parameters, callers must either supply those earlier
 * arguments by position or pass strategy by name with a spread, such as strategy = *arrayOf(...).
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
): Bundle? {
    debugLog(msg = "#STRATEGY#START... text = $text, from = $sourceLanguage, to = $targetLanguage")
    // forEach is inline, so the return inside each branch leaves translateByStrategy itself rather
    // than skipping to the next strategy.
    strategy.forEach {
        when (it) {
            STRATEGY.STORE -> {
                debugLog(msg = "#STRATEGY#STORE... START")
                val result = transByStore(this, text, sourceLanguage, targetLanguage)
                // Both values are read before the success check. They are used only in the log
                // lines, so dropping a log leaves them unused.
                val translateError = result.getString("extra_translator_error_message")
                val translateResult = result.getString("extra_translator_target_text")
                if (isTranslateSuccess(result)) {
                    debugLog(msg = "#STRATEGY#STORE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                    return result
                } else {
                    // Unlike the other branches, this failure log does not include the error
                    // message.
                    debugLog(msg = "#STRATEGY#STORE... FAILURE")
                }
            }
            STRATEGY.OFFLINE -> {
                debugLog(msg = "#STRATEGY#OFFLINE... START")
                val result = transByOffline(this, text, sourceLanguage, targetLanguage)
                val translateError = result.getString("extra_translator_error_message")
                val translateResult = result.getString("extra_translator_target_text")
                if (isTranslateSuccess(result)) {
                    debugLog(msg = "#STRATEGY#OFFLINE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                    return result
                } else {
                    debugLog(msg = "#STRATEGY#OFFLINE... FAILURE...errorMessage=$translateError")
                }
            }
            STRATEGY.SERVER -> {
                // Without both server credentials this strategy is skipped and nothing is logged,
                // so it leaves no trace in the debug output. The Google and Microsoft branches
                // treat a null key the same way.
                if (serverAppKey != null && serverAppSecret != null) {
                    debugLog(msg = "#STRATEGY#SERVER... START")
                    val result =
                        transByServer(this, text, sourceLanguage, targetLanguage, serverAppKey, serverAppSecret)
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (isTranslateSuccess(result)) {
                        debugLog(msg = "#STRATEGY#SERVER... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        return result
                    } else {
                        debugLog(msg = "#STRATEGY#SERVER... FAILURE...errorMessage=$translateError")
                    }
                }
            }
            STRATEGY.GOOGLE -> {
                if (googleKey != null) {
                    debugLog(msg = "#STRATEGY#GOOGLE... START")
                    val result = transByGoogle(this, text, sourceLanguage, targetLanguage, googleKey)
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (isTranslateSuccess(result)) {
                        debugLog(msg = "#STRATEGY#GOOGLE... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        return result
                    } else {
                        debugLog(msg = "#STRATEGY#GOOGLE... FAILURE...errorMessage=$translateError")
                    }
                }
            }
            STRATEGY.MICROSOFT -> {
                if (microsoftKey != null) {
                    debugLog(msg = "#STRATEGY#MICROSOFT... START")
                    val result = transByMicrosoft(this, text, sourceLanguage, targetLanguage, microsoftKey)
                    val translateError = result.getString("extra_translator_error_message")
                    val translateResult = result.getString("extra_translator_target_text")
                    if (isTranslateSuccess(result)) {
                        debugLog(msg = "#STRATEGY#MICROSOFT... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                        return result
                    } else {
                        debugLog(msg = "#STRATEGY#MICROSOFT... FAILURE...errorMessage=$translateError")
                    }
                }

            }
            // The two free variants need no key and always make an attempt.
            STRATEGY.GOOGLE_F -> {
                debugLog(msg = "#STRATEGY#GOOGLE_F... START")
                val result = transByGoogleFree(this, text, sourceLanguage, targetLanguage)
                val translateError = result.getString("extra_translator_error_message")
                val translateResult = result.getString("extra_translator_target_text")
                if (isTranslateSuccess(result)) {
                    debugLog(msg = "#STRATEGY#GOOGLE_F... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                    return result
                } else {
                    debugLog(msg = "#STRATEGY#GOOGLE_F... FAILURE...errorMessage=$translateError")
                }
            }
            STRATEGY.MICROSOFT_F -> {
                debugLog(msg = "#STRATEGY#MICROSOFT_F... START")
                val result = transByMicrosoftFree(text, sourceLanguage, targetLanguage)
                val translateError = result.getString("extra_translator_error_message")
                val translateResult = result.getString("extra_translator_target_text")
                if (isTranslateSuccess(result)) {
                    debugLog(msg = "#STRATEGY#MICROSOFT_F... SUCCESS... text = $text, from = $sourceLanguage, to = $targetLanguage translation = $translateResult")
                    return result
                } else {
                    debugLog(msg = "#STRATEGY#MICROSOFT_F... FAILURE...errorMessage=$translateError")
                }
            }
        }
    }
    // Reached when every listed strategy failed or was skipped. A failure bundle is returned
    // instead of null, so the paths shown here never return null.
    debugLog(msg = "#STRATEGY#All FAILURE...")
    return buildTranslateFailureBundle(text, sourceLanguage, targetLanguage, "all failure")
}

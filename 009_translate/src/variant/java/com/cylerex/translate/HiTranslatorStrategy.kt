/*
 * Tries translation sources in the order given by the strategy array and returns the first
 * successful result bundle. Each step builds a bundle with transByStore, transByOffline or
 * transByServer, checks it with isTranslateSuccess, and logs the outcome through debugLog. A
 * failure falls through to the next entry, so the array order sets precedence, and a repeated
 * entry runs again. If nothing succeeds, a failure bundle with the message "all failure" is
 * returned.
 */
package com.cylerex.translate

import android.content.Context
import android.os.Bundle

suspend fun Context.translateByStrategy(
    text: String,
    from: String?,
    to: String,
    serverAppKey: String? = null,
    serverAppSecret: String? = null,
    strategy: Array<STRATEGY>,
): Bundle {
    debugLog(message = "#STRATEGY#START... text = $text, from = $from, to = $to")
    // Because forEach is inline, a return inside it returns from translateByStrategy itself, which
    // ends the loop at the first success.
    strategy.forEach {
        when (it) {
            STRATEGY.STORE -> {
                debugLog(message = "#STRATEGY#STORE... START")
                val bundle = transByStore(text, from, to)
                val error = bundle.getString("extra_translator_error_message")
                val target = bundle.getString("extra_translator_target_text")
                if (bundle.isTranslateSuccess()) {
                    debugLog(message = "#STRATEGY#STORE... SUCCESS... text = $text, from = $from, to = $to translation = $target")
                    return bundle
                } else {
                    debugLog(message = "#STRATEGY#STORE... FAILURE")
                }
            }
            STRATEGY.OFFLINE -> {
                debugLog(message = "#STRATEGY#OFFLINE... START")
                val bundle = transByOffline(text, from, to) // 离线翻译
                val error = bundle.getString("extra_translator_error_message")
                val target = bundle.getString("extra_translator_target_text")
                if (bundle.isTranslateSuccess()) {
                    debugLog(message = "#STRATEGY#OFFLINE... SUCCESS... text = $text, from = $from, to = $to translation = $target")
                    return bundle
                } else {
                    debugLog(message = "#STRATEGY#OFFLINE... FAILURE...errorMessage=${error}")
                }
            }
            STRATEGY.SERVER -> {
                // Without both a key and a secret, the SERVER entry is skipped without any log
                // line and counts as a failure.
                if (serverAppKey != null && serverAppSecret != null) {
                    debugLog(message = "#STRATEGY#SERVER... START")
                    val bundle = transByServer(text, from, to, serverAppKey, serverAppSecret)
                    val error = bundle.getString("extra_translator_error_message")
                    val target = bundle.getString("extra_translator_target_text")
                    if (bundle.isTranslateSuccess()) {
                        debugLog(message = "#STRATEGY#SERVER... SUCCESS... text = $text, from = $from, to = $to translation = $target")
                        return bundle
                    } else {
                        debugLog(message = "#STRATEGY#SERVER... FAILURE...errorMessage=${error}")
                    }
                }
            }
            else -> {}
        }
    }
    debugLog(message = "#STRATEGY#All FAILURE...")
    // Also reached at once when the strategy array is empty, for example when arrayOf() is passed.
    return buildTranslateFailureBundle(text, from, to, "all failure")
}

/*
 * Builds and reads the Bundle that reports one translation outcome. The status int under
 * EXTRA_TRANSLATOR_STATUS decides the rest: on success the Bundle carries target text and a source
 * tag, on failure a message and an error code. Both kinds also hold the source text and both
 * languages.
 */
package com.cylerex.translate

import android.os.Bundle

/**
 * Description: Translate result builder.
 *
 */
const val TRANSLATOR_STATUS_SUCCESS = 1
/**
 * Failure is -1 and success is 1. A Bundle with no status reads as 0 and matches neither.
 */
const val TRANSLATOR_STATUS_FAILURE = -1

const val EXTRA_TRANSLATOR_STATUS = "extra_translator_status"

const val EXTRA_TRANSLATOR_TARGET_TEXT = "extra_translator_target_text"

const val EXTRA_TRANSLATOR_ERROR_MESSAGE = "extra_translator_error_message"
/**
 * Error codes go under EXTRA_TRANSLATOR_ERROR_CODE. TRANSLATOR_ERROR_CODE_OTHER shares the value
 * -1 with the failure status, but it sits under a different key.
 */
const val TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE = -100
const val TRANSLATOR_ERROR_CODE_NETWORK_TIMEOUT = -200
const val TRANSLATOR_ERROR_CODE_NETWORK_DISCONNECT = -300
const val TRANSLATOR_ERROR_CODE_OTHER = -1
const val EXTRA_TRANSLATOR_ERROR_CODE = "extra_translator_error_code"

const val EXTRA_TRANSLATOR_SOURCE_TEXT = "extra_translator_source_text"
const val EXTRA_TRANSLATOR_SOURCE_LANGUAGE = "extra_translator_source_language"
const val EXTRA_TRANSLATOR_TARGET_LANGUAGE = "extra_translator_target_language"
const val EXTRA_TRANSLATOR_SOURCE = "extra_translator_source"

fun buildTranslateSuccessBundle(
    text: String,
    sourceLanguage: String?,
    targetLanguage: String,
    targetText: String,
    translateSource: String
): Bundle {
    return Bundle().apply {
        putInt(EXTRA_TRANSLATOR_STATUS, TRANSLATOR_STATUS_SUCCESS)
        putString(EXTRA_TRANSLATOR_SOURCE_TEXT, text)
        putString(EXTRA_TRANSLATOR_TARGET_TEXT, targetText)
        putString(EXTRA_TRANSLATOR_SOURCE_LANGUAGE, sourceLanguage)
        putString(EXTRA_TRANSLATOR_TARGET_LANGUAGE, targetLanguage)
        // translateSource is stored as given, with no check against a fixed set.
        putString(EXTRA_TRANSLATOR_SOURCE, translateSource)
    }
}

fun buildTranslateFailureBundle(
    text: String,
    sourceLanguage: String?,
    targetLanguage: String,
    errorMessage: String,
    errorCode:Int = TRANSLATOR_ERROR_CODE_OTHER
): Bundle {
    return Bundle().apply {
        putInt(EXTRA_TRANSLATOR_STATUS, TRANSLATOR_STATUS_FAILURE)
        putString(EXTRA_TRANSLATOR_ERROR_MESSAGE, errorMessage)
        putInt(EXTRA_TRANSLATOR_ERROR_CODE, errorCode)
        putString(EXTRA_TRANSLATOR_SOURCE_TEXT, text)
        putString(EXTRA_TRANSLATOR_SOURCE_LANGUAGE, sourceLanguage)
        putString(EXTRA_TRANSLATOR_TARGET_LANGUAGE, targetLanguage)
    }
}

/**
 * getInt returns 0 for a missing key, so any Bundle without status 1 reports false.
 */
fun Bundle.isTranslateSuccess(): Boolean {
    return getInt(EXTRA_TRANSLATOR_STATUS) == TRANSLATOR_STATUS_SUCCESS
}

package com.cylerex.translate.photo.ocr

import ocr.hiservice.HiServiceRecognizer

/**
 * Returns a new recognizer on every call.
 */
object OcrDispatcher {
    var googleOcrEnable = true

    fun dispatchOcrTranslator(sourceLanguage: String): Recognizer {
        // The source language does not affect which recognizer is used.
        return HiServiceRecognizer()
    }
}

/*
 * Picks the OCR recognizer for a source language: the Google recognizer when the language is in
 * googleVisionLanguages and googleOcrEnable is true, otherwise the Firebase recognizer.
 */
package com.cylerex.translate.ocr

import android.content.Context

import com.cylerex.translate.base.utils.googleVisionLanguages
import com.cylerex.translate.factory.TranslatorFactory

object OcrDispatcher {

    // 满足条件时ocr才使用google
    var googleOcrEnable = true

    fun dispatchOcrTranslator(context: Context, sourceLanguage: String): Recognizer {
        return if ("dev" == "hw" && sourceLanguage in arrayOf("zh", "ko", "ja")) {
            TranslatorFactory.getFirebaseRecognizer(context)
        } else if (sourceLanguage in googleVisionLanguages && googleOcrEnable) {
            TranslatorFactory.getGoogleRecognizer(context)
        } else {
            TranslatorFactory.getFirebaseRecognizer(context)
        }
    }

}

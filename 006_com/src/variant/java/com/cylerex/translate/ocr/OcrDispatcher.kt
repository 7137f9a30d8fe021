/*
 * Returns a LanguageServiceRecognizer for every source language; the language argument is not
 * read.
 */
package com.cylerex.translate.ocr

object OcrDispatcher {
    // 判断是否编译有google的ocr库
    var googleOcrEnable = true

    fun dispatchOcrTranslator(sourceLanguage: String): Recognizer {
        return LanguageServiceRecognizer()
    }

}

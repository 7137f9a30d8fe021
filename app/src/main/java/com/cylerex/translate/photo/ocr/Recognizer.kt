/*
 * Recognizers report an Int type and an optional result, and run suspending OCR on a bitmap.
 */
package com.cylerex.translate.photo.ocr

import android.graphics.Bitmap

import androidx.annotation.Keep

@Keep
interface Recognizer {
    fun getType(): Int
    fun getHistory(): VisionRecognizeResult?

    suspend fun doOcr(bitmap: Bitmap, sourceLanguage: String): VisionRecognizeResult?
}

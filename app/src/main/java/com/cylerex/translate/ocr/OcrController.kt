/*
 * Keeps the result of the latest completed recognition, run by the Firebase recognizer with
 * English as the language, and returns it on request.
 */
package com.cylerex.translate.ocr

import java.util.Locale
import android.content.Context
import android.graphics.Bitmap
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.ocr.result.OcrResult

class OcrController(private val context: Context) : IOcrController {

    /**
     * Null until the first setImage call completes; each later call replaces it.
     */
    private var result: OcrResult? = null

    override fun getOcrResult(): OcrResult? {
        return result
    }

    override suspend fun setImage(bitmap: Bitmap) {
        // Returns once recognition finishes, so getOcrResult returns this bitmap's result
        // afterwards.
        result = TranslatorFactory.getFirebaseRecognizer(context).doOcr(bitmap, Locale.ENGLISH.language)
    }

    override fun clearImage() {
    }

    override fun destroy() {

    }
}

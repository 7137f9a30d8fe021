package com.cylerex.translate.ocr

import java.util.Locale
import android.content.Context
import android.graphics.Bitmap
import com.cylerex.translate.factory.TranslatorFactory
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.coroutines.runBlocking

class OcrController(private val context: Context) : IOcrController {

    /**
     * Null until setImage first completes.
     */
    private var result: OcrResult? = null

    override fun getOcrResult(): OcrResult? {
        return result
    }

    override fun setImage(bitmap: Bitmap) {
        // Blocks the calling thread until recognition finishes, so getOcrResult returns this
        // bitmap's result afterwards.
        runBlocking {
            result = TranslatorFactory.getFirebaseRecognizer(context).doOcr(bitmap, Locale.ENGLISH.language)
        }
    }

    override fun clearImage() {
    }

    override fun destroy() {

    }
}

package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.result.OcrResult

interface Recognizer {

    val type: Int

    /**
     * The result is nullable, so callers must handle null.
     */
    suspend fun doOcr(bitmap: Bitmap, source: String): OcrResult?

    val  history: OcrResult?
}

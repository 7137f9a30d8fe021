/*
 * Contract for OCR engines: a suspending doOcr turns a bitmap and source string into an OcrResult,
 * and history may be null.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.result.OcrResult

interface Recognizer {

    val type: Int

    suspend fun doOcr(bitmap: Bitmap, source: String): OcrResult

    val  history: OcrResult?
}

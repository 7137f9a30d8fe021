/*
 * Contract for running recognition on a bitmap, reading back the result, and cleanup hooks.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.result.OcrResult

interface IOcrController {
    suspend fun setImage(bitmap: Bitmap)
    fun getOcrResult():OcrResult?
    fun clearImage()
    fun destroy()
}

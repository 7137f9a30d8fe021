/*
 * Contract for an OCR engine: setup stores the bitmap and metadata, doOcr recognizes text, and the
 * getters return stored state.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.ocr.result.OcrResult

interface Translator {


    fun setup(sourceBitmap: Bitmap, metadata: FrameMetadata)

    suspend fun doOcr(targetLanguage: String): OcrResult?

    fun getFrameMetadata(): FrameMetadata?

    fun getHistory():OcrResult?

}

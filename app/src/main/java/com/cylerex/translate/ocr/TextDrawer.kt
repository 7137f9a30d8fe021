package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.result.OcrResult

/** Draws the translations of the recognized blocks onto the render source's bitmap. */
interface TextDrawer {
    fun draw(renderSource: RenderSource, ocrResult: OcrResult, transResult: List<String?>): Bitmap?
}

/*
 * Runs OCR analysis on one bitmap using the render and translator held by the shared
 * ImageTranslate, and emits the resulting render source as a single flow value.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.RenderSource
import kotlinx.coroutines.flow.FlowCollector

class ChangeTargetLanguageRenderFlow(private val translate: ImageTranslate,
                                     private val bitmap: Bitmap) {

    suspend fun FlowCollector<RenderSource>.collectRender() {
        val source = translate.mRender.analyzeOcrResult(
            bitmap,
            translate.mTranslator
        )
        emit(source)
    }
}

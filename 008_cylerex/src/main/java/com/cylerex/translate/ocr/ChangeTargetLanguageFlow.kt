package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.RenderSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip

class ChangeTargetLanguageFlow(val translate: ImageTranslate,
                               val sourceLanguage:String,
                               val targetLanguage:String,
                               val bitmap:Bitmap) {

    operator fun invoke(completeResult: CompleteResult):Flow<Result<CompleteResult>> {
        val source = ChangeTargetLanguageSource(this,completeResult)
        val render = ChangeTargetLanguageRenderFlow(translate,bitmap)
        val zipper = ChangeTargetLanguageZipper(translate)
        // zip pairs items one-for-one and stops when either flow ends; the render flow emits once,
        // so at most one result comes out.
        return source.zip(flow<RenderSource> { with(render) { collectRender() } }) { c, r ->
            zipper.zip( c,r)
        }
    }
}

/*
 * Joins a completed translation with its render source by drawing the translated texts over the
 * image and attaching that bitmap to the result.
 */
package com.cylerex.translate.ocr

import com.bramerel.translation.R
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.exception.NoContentException

class ChangeTargetLanguageZipper(private val translate: ImageTranslate) {

    fun zip(c:CompleteResult, r:RenderSource):Result<CompleteResult>{
        // A null response, result or text list throws NoContentException with the
        // translate-failure text, so this never returns a failed Result.
        val transList = c.transResponse?.result?.texts
                ?: throw NoContentException(translate.context.getString(R.string.translate_fail))
        val renderBitmap = translate.mRender.renderOverlay(r, transList, translate.mTranslator)
            ?: throw NoContentException(translate.context.getString(R.string.generate_bitmap_fail))
        // The render bitmap is stored on the given result object, and that same object is
        // returned.
        c.setRenderResult(renderBitmap)
        return Result.success(c)

    }
}

/*
 * Joins a completed translation result with its render source to produce the rendered overlay. It
 * needs the translation response and its texts, renders those texts over the render source with
 * the translator, stores the overlay on the result and returns success. Any missing piece throws
 * NoContentException with a localized message instead of returning a failure.
 */
package com.cylerex.translate.ocr

import com.bramerel.translation.R
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.exception.NoContentException

internal class ZipResultLambda(private val translateLambda: TranslateLambda) {

    suspend operator fun invoke(completeResult: CompleteResult, renderSource: RenderSource): Result<CompleteResult> {
        val transResponse = (completeResult.transResponse
                ?: throw NoContentException(translateLambda.translate.context.getString(R.string.translate_fail)))
        val texts = transResponse.result?.texts
                ?: throw NoContentException(translateLambda.translate.context.getString(R.string.translate_fail))

        val tmp = translateLambda.translate.mRender.renderOverlay(
            renderSource,
                texts,
                translateLambda.translate.mTranslator
        )
                ?: throw NoContentException(translateLambda.translate.context.getString(R.string.generate_bitmap_fail))

        completeResult.renderResult = tmp
        return Result.success(completeResult)
    }
}

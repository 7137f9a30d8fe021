/*
 * Turns a translated CompleteResult into an image. It rejects results that have no translated
 * texts, draws the translations over the bitmap, and stores the rotated bitmap on the same
 * CompleteResult.
 */
package com.cylerex.translate.ocr

import android.app.Application
import android.graphics.Bitmap
import com.bramerel.translation.R
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException

internal class ChangeTargetLanguageRenderMapper(
    private val imageTranslate: ImageTranslate,
    private val rotation: Int
) {

    operator fun invoke(completeResult: CompleteResult, renderSource: Bitmap): Result<CompleteResult> {
        // A missing transResponse, result or texts list throws instead of returning
        // Result.failure, so the exception reaches the caller.
        val transResponse =
            completeResult.transResponse?.result?.texts ?: throw NoContentException(
                imageTranslate.getApplication<Application>().getString(R.string.translate_fail)
            )
        // An empty texts list is a separate failure with its own message, distinct from a missing
        // response.
        if (transResponse.isEmpty()) {
            throw NoContentException(
                imageTranslate.getApplication<Application>().getString(R.string.no_trans_for_ocr)
            )
        }
        // The overlay is drawn onto renderSource itself, which is then turned back by the shot's
        // rotation and stored as the render result.
        imageTranslate.mRender.renderOverlay(renderSource, completeResult)
        // For example, a rotation of 90 passes -90 here.
        completeResult.renderResult = Utils.rotateBitmap(-rotation, renderSource)
        return Result.success(completeResult)
    }
}

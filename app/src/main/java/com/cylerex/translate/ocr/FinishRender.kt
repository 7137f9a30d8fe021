/*
 * Turns a finished OCR-and-translation result into a rendered image: it checks the translated text
 * list, draws the overlay onto the source bitmap through mRender, then rotates the bitmap back and
 * stores it on the result.
 */
package com.cylerex.translate.ocr

import android.app.Application
import android.graphics.Bitmap
import com.bramerel.translation.R
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import kotlin.Result

internal suspend fun ImageTranslate.finishRender(
    pair: CompleteResult,
    renderSource: Bitmap,
    rotation: Int
): Result<CompleteResult> {
    val transResponse = pair.transResponse
    val texts = transResponse?.result?.texts

    // A missing text list means the request failed; an empty one means nothing was translated
    var errorMessage: String? = null
    if (texts == null) {
        errorMessage = getApplication<Application>().getString(R.string.translate_fail)
    } else if (texts.isEmpty()) {
        errorMessage = getApplication<Application>().getString(R.string.no_trans_for_ocr)
    }

    if (errorMessage != null) {
        // Errors are thrown here, not returned as a failed Result, so callers must catch
        // NoContentException, and no overlay is drawn in that case.
        throw NoContentException(errorMessage)
    }

    mRender.renderOverlay(renderSource, pair)
    // The overlay is drawn before this step, and the angle is negated, so a rotation of 90 passes
    // -90 to Utils.rotateBitmap.
    val renderResult = Utils.rotateBitmap(-rotation, renderSource)
    pair.renderResult = renderResult
    return Result.success(pair)

}

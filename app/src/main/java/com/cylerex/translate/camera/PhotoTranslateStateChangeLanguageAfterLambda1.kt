/*
 * Observes an OCR-and-translate result. A success stores the CompleteResult on the fragment and
 * passes its renderResult to recognitionSuccess. A failure passes the exception to
 * recognitionFailure. In both cases the state then enters result mode with the success flag.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlin.Result

internal class PhotoTranslateStateChangeLanguageAfterLambda1(
    private val bitmap: Bitmap,
    private val state: CameraFragment.PhotoTranslateState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale,
    private val context: Context
) : Observer<Result<CompleteResult>> {
    override fun onChanged(it: Result<CompleteResult>) {
        if (it.isSuccess) {
            state.fragment.mCompleteResult = it.getOrNull()
            // Because of the safe call, a successful but null result hands null to
            // recognitionSuccess.
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            state.fragment.recognitionFailure(it.exceptionOrNull())
        }
        // This runs after the fragment's result fields are updated, whichever branch was taken.
        state.enterResultState(it.isSuccess)
    }
}

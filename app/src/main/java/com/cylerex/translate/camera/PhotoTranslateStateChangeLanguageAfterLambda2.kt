/*
 * Handles a recognition result: success saves the CompleteResult and shows its renderResult, while
 * failure reports the exception. Then the state enters result mode, told whether recognition
 * succeeded.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlin.Result

internal class PhotoTranslateStateChangeLanguageAfterLambda2(
    private val bitmap: Bitmap,
    private val state: CameraFragment.PhotoTranslateState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale,
    private val context: Context
) : Observer<Result<CompleteResult>> {
    override fun onChanged(result: Result<CompleteResult>) {
        if (result.isSuccess) {
            state.fragment.mCompleteResult = result.getOrNull()
            // renderResult is read from the stored field, so a null result yields null here.
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        // The result state is entered last, after the fragment already holds the outcome.
        state.enterResultState(result.isSuccess)
    }
}

/*
 * Applies a recognition result that arrives after a language change. It stores the result on the
 * fragment and shows either the rendered bitmap or the failure. It then moves the photo-translate
 * state to its result view with the success flag.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.ocr.datasource.CompleteResult

class ChangeLanguageObserverOne(
    private val bitmap: Bitmap,
    private val state: CameraFragment.PhotoTranslateState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale,
    private val context: Context
) : Observer<Result<CompleteResult>> {
    override fun onChanged(result: Result<CompleteResult>) {
        result!!
        if (result.isSuccess) {
            state.fragment.mCompleteResult = result.getOrNull()
            // renderResult is read through ?., so a success whose value is null hands
            // recognitionSuccess a null bitmap.
            val completeBitmap = state.fragment.mCompleteResult?.renderResult
            state.fragment.recognitionSuccess(completeBitmap)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        state.enterResultState(result.isSuccess)
    }
}

/*
 * Handles a recognition result after a language change. It saves the result on the fragment,
 * passes the rendered bitmap or the exception to the fragment, and then moves the state to its
 * result view according to success.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.ocr.datasource.CompleteResult

class ChangeLanguageObserverTwo(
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
            // The bitmap is read straight from the stored result and is null if that result is
            // null.
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        state.enterResultState(result.isSuccess)
    }

}

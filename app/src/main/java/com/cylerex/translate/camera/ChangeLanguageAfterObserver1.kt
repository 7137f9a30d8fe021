/*
 * Handles a recognition-and-translation result for the photo-translate state. On success it stores
 * the result on the fragment and shows the rendered bitmap; on failure it passes the exception on.
 * Either way, it then moves the state into result mode.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.ocr.datasource.CompleteResult

internal class ChangeLanguageAfterObserver1<T>(
    private val bitmap: Bitmap,
    private val state: CameraFragment.PhotoTranslateState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale,
    private val context: Context
) :
    Observer<Result<CompleteResult>> {
    override fun onChanged(completeResultResult: Result<CompleteResult>) {
        if (completeResultResult.isSuccess) {
            // This is stored on the fragment so the contrast click listener can read it later.
            state.fragment.mCompleteResult = completeResultResult.getOrNull()
            //show the result page
            val completeBitmap =
                state.fragment.mCompleteResult?.renderResult
            state.fragment.recognitionSuccess(completeBitmap)
        } else {
            // On failure mCompleteResult keeps whatever it held before.
            state.fragment.recognitionFailure(completeResultResult.exceptionOrNull())
        }
        //change view visibility and enable click and pinch operation
        state.enterResultState(completeResultResult.isSuccess)
    }
}

/*
 * Handles the outcome of a recognition request the same way as the first observer. A success is
 * kept on the fragment and its rendered image is shown, while a failure is reported with its
 * exception.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.ocr.datasource.CompleteResult

internal class ChangeLanguageAfterObserver2<T>(
    private val bitmap: Bitmap,
    private val state: CameraFragment.PhotoTranslateState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale,
    private val context: Context
) :
    Observer<Result<CompleteResult>> {
    override fun onChanged(completeResultResult: Result<CompleteResult>) {
        if (completeResultResult.isSuccess) {
            state.fragment.mCompleteResult = completeResultResult.getOrNull()
            //show the result page
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            state.fragment.recognitionFailure(completeResultResult.exceptionOrNull())
        }
        //change view visibility and enable click and pinch operation
        state.enterResultState(completeResultResult.isSuccess)
    }
}

/*
 * Handles the outcome of a recognition run. On success it stores the CompleteResult on the
 * fragment and passes its render bitmap, which may be null, to recognitionSuccess. On failure it
 * passes the exception to recognitionFailure. In both cases it then moves the state into its
 * result state.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.camera.CameraFragment.PhotoTranslateState
import com.cylerex.translate.ocr.datasource.CompleteResult

internal class ChangeLanguageAfterObserver1(
        private val bitmap: Bitmap,
        private val state: PhotoTranslateState,
        private val sourceLocale: CustomLocale,
        private val targetLocale: CustomLocale,
        private val context: Context
) : Observer<Result<CompleteResult>> {
    override fun onChanged(result: Result<CompleteResult>) {
        if (result.isSuccess) {
            // The field must be set first, because the next line reads renderResult back from it.
            state.fragment.mCompleteResult = result.getOrNull()
            val completeBitmap = state.fragment.mCompleteResult?.renderResult
            state.fragment.recognitionSuccess(completeBitmap)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        // This runs after either branch, so the screen always leaves its waiting state and is told
        // whether recognition succeeded.
        state.enterResultState(result.isSuccess)
    }

}

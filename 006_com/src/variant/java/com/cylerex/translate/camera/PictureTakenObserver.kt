/*
 * Handles the recognition result that follows a captured picture. On success it keeps the result
 * and shows its render bitmap, and on failure it reports the exception.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.camera.CameraFragment.PhotoTranslateState
import com.cylerex.translate.ocr.datasource.CompleteResult

internal class PictureTakenObserver(private val state: PhotoTranslateState) : Observer<Result<CompleteResult>> {
    override fun onChanged(result: Result<CompleteResult>) {
        if (result.isSuccess) {
            state.fragment.mCompleteResult = result.getOrNull()
            val completeBitmap = state.fragment.mCompleteResult?.renderResult
            state.fragment.recognitionSuccess(completeBitmap)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        // The result state is entered on both success and failure.
        state.enterResultState(result.isSuccess)
    }
}

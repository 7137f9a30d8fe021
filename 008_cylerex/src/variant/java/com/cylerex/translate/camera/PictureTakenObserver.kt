/*
 * Takes a finished recognition result, stores it on the fragment, shows either its rendered bitmap
 * or the error, and then moves the photo-translate state to its result view.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.ocr.datasource.CompleteResult

class PictureTakenObserver(private val state: CameraFragment.PhotoTranslateState) :
    Observer<Result<CompleteResult>> {
    override fun onChanged(result: Result<CompleteResult>?) {

        result!!
        if (result.isSuccess) {
            state.fragment.mCompleteResult = result.getOrNull()
            val completeBitmap = state.fragment.mCompleteResult?.renderResult
            state.fragment.recognitionSuccess(completeBitmap)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }

        // Both branches reach this call, and it receives the same success flag that chose the
        // branch.
        state.enterResultState(result.isSuccess)

    }
}

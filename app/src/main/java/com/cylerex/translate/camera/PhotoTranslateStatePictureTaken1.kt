package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlin.Result

/**
 * Observes the result for a newly taken picture. Success stores the CompleteResult and passes its
 * renderResult on, failure passes the exception. Then the state enters result mode with the
 * success flag.
 */
internal class PhotoTranslateStatePictureTaken1(
    private val state: CameraFragment.PhotoTranslateState
) : Observer<Result<CompleteResult>> {
    override fun onChanged(it: Result<CompleteResult>) {
        if (it.isSuccess) {
            state.fragment.mCompleteResult = it.getOrNull()
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            state.fragment.recognitionFailure(it.exceptionOrNull())
        }
        // Called in both branches, after the fragment has been updated.
        state.enterResultState(it.isSuccess)
    }
}

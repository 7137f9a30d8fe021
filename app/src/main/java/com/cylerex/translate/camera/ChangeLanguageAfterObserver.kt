/*
 * Routes an item-recognition result to the state. A success whose data has non-empty source and
 * target goes to labelSuccess, and anything else goes to recognitionFailure. In every case the
 * state then enters its result view.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.imglabel.ImageLabelData

private class ChangeLanguageAfterObserver(
    private val state: CameraFragment.ItemRecognizeState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale,
) : Observer<Result<ImageLabelData>> {
    override fun onChanged(result: Result<ImageLabelData>) {
        if (result.isSuccess) {
            state.fragment.mItemRecognizeResult = result.getOrNull()
            // A success with empty source or target is treated as a failure, and exceptionOrNull
            // then passes null to recognitionFailure.
            if (state.fragment.mItemRecognizeResult != null && state.fragment.mItemRecognizeResult!!.source.isNotEmpty()
                && state.fragment.mItemRecognizeResult!!.target.isNotEmpty()
            ) {
                state.labelSuccess(state.fragment.mItemRecognizeResult!!)
            } else {
                state.fragment.recognitionFailure(result.exceptionOrNull())
            }
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        state.enterResultState(result.isSuccess)
    }
}

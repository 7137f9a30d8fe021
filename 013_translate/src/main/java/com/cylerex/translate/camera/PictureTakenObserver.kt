package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.imglabel.ImageLabelData

private class PictureTakenObserver(
    private val state: CameraFragment.ItemRecognizeState) : Observer<Result<ImageLabelData>> {
    /**
     * Same handling as ChangeLanguageAfterObserver: an empty source or target counts as failure,
     * yet enterResultState gets the raw flag.
     */
    override fun onChanged(result: Result<ImageLabelData>) {
        if (result.isSuccess) {
            state.fragment.mItemRecognizeResult = result.getOrNull()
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

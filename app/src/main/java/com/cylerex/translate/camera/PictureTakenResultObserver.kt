/*
 * Handles the recognition result for a taken picture. A success is kept as the fragment's result
 * and is shown via labelSuccess only when source and target are both non-empty. Any other case
 * calls recognitionFailure, and enterResultState then receives the raw success flag.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.imglabel.ImageLabelData

internal class PictureTakenResultObserver(
    private val state: CameraFragment.ItemRecognizeState
) : Observer<Result<ImageLabelData>> {
    override fun onChanged(it: Result<ImageLabelData>) {
        if (it.isSuccess) {
            state.fragment.mItemRecognizeResult = it.getOrNull()
            state.fragment.mItemRecognizeResult?.let { r ->
                if (r.source.isNotEmpty() && r.target.isNotEmpty()) {
                    state.labelSuccess(r)
                } else {
                    state.fragment.recognitionFailure(it.exceptionOrNull())
                }
            } ?: state.fragment.recognitionFailure(it.exceptionOrNull())
        } else {
            state.fragment.recognitionFailure(it.exceptionOrNull())
        }
        state.enterResultState(it.isSuccess)
    }
}

/*
 * Handles the recognition result delivered after a language change. A success is stored on the
 * fragment, and if its source and target are both non-empty it is shown through labelSuccess;
 * otherwise recognitionFailure is called. enterResultState always runs last.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.imglabel.ImageLabelData

internal class ChangeLanguageResultObserver(
    private val state: CameraFragment.ItemRecognizeState,
    private val sourceLocale: CustomLocale,
    private val targetLocale: CustomLocale
) : Observer<Result<ImageLabelData>> {

    override fun onChanged(it: Result<ImageLabelData>) {
        if (it.isSuccess) {
            state.fragment.mItemRecognizeResult = it.getOrNull()
            state.fragment.mItemRecognizeResult?.let { r ->
                if (r.source.isNotEmpty() && r.target.isNotEmpty()) {
                    state.labelSuccess(r)
                } else {
                    // A success carries no exception, so this reports failure with a null cause.
                    state.fragment.recognitionFailure(it.exceptionOrNull())
                }
            } ?: state.fragment.recognitionFailure(it.exceptionOrNull())
        } else {
            state.fragment.recognitionFailure(it.exceptionOrNull())
        }
        state.enterResultState(it.isSuccess)
    }
}

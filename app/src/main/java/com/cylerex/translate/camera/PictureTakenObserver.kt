package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.ocr.datasource.CompleteResult

private class ItemPictureTakenObserver(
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

/**
 * Handles the result for a taken picture, with the same steps as the language-change observers.
 */
internal class PictureTakenObserver<T>(private val state: CameraFragment.PhotoTranslateState) :
    Observer<Result<CompleteResult>> {
    override fun onChanged(completeResultResult: Result<CompleteResult>) {
        // do process according whether ocr and translate request succeed or not, update view visibility
        // After obtaining the detection results, click and Pinch operation are enabled
        if (completeResultResult.isSuccess) {
            state.fragment.mCompleteResult = completeResultResult.getOrNull()
            //show the result page
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            // A failed result leaves the previous mCompleteResult in place.
            state.fragment.recognitionFailure(completeResultResult.exceptionOrNull())
        }
        //change view visibility and enable click and pinch operation
        state.enterResultState(completeResultResult.isSuccess)
    }
}

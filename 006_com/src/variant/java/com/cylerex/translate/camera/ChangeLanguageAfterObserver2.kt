/*
 * Stores a successful CompleteResult on the fragment and shows its render bitmap, or reports the
 * failure's exception. In both cases it then enters the result state with the success flag.
 */
package com.cylerex.translate.camera

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Observer
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.camera.CameraFragment.PhotoTranslateState
import com.cylerex.translate.ocr.datasource.CompleteResult

internal class ChangeLanguageAfterObserver2(
        private val bitmap: Bitmap,
        private val state: PhotoTranslateState,
        private val sourceLocale: CustomLocale,
        private val targetLocale: CustomLocale,
        private val context: Context
) : Observer<Result<CompleteResult>> {
    override fun onChanged(result: Result<CompleteResult>) {
        if (result.isSuccess) {
            state.fragment.mCompleteResult = result.getOrNull()
            // The safe call passes null to recognitionSuccess if the stored result or its
            // renderResult is null.
            state.fragment.recognitionSuccess(state.fragment.mCompleteResult?.renderResult)
        } else {
            state.fragment.recognitionFailure(result.exceptionOrNull())
        }
        // This is reached on both paths, so the success flag decides the state the screen switches
        // to.
        state.enterResultState(result.isSuccess)
    }

}

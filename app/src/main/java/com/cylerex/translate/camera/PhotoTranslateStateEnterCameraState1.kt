package com.cylerex.translate.camera

import android.graphics.RectF
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener

/**
 * When a reported display rectangle differs from the preview's, the preview takes on the overlay's
 * image matrix so both views show the image at the same position and scale.
 */
internal class PhotoTranslateStateEnterCameraState1(
    private val state: CameraFragment.PhotoTranslateState
) : OnMatrixChangedListener {
    override fun onMatrixChanged(it: RectF) {
        // Matching rectangles are skipped, so an already aligned preview is not reset.
        if (state.fragment.binding.ivPreview.displayRect != it) {
            state.fragment.binding.ivPreview.setDisplayMatrix(state.fragment.binding.overlay.imageMatrix)
        }
    }
}

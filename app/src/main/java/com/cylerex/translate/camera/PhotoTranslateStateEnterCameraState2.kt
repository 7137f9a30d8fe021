package com.cylerex.translate.camera

import android.graphics.RectF
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener

/**
 * When a reported display rectangle differs from the overlay's, the overlay takes on the preview's
 * image matrix, keeping the translated layer aligned over the picture.
 */
internal class PhotoTranslateStateEnterCameraState2(
    private val state: CameraFragment.PhotoTranslateState
) : OnMatrixChangedListener {
    override fun onMatrixChanged(it: RectF) {
        // No update is made when the rectangles already match.
        if (state.fragment.binding.overlay.displayRect != it) {
            state.fragment.binding.overlay.setDisplayMatrix(state.fragment.binding.ivPreview.imageMatrix)
        }
    }
}

/*
 * Copies the preview's image matrix onto the overlay when a matrix change reports a display rect
 * that differs from the overlay's own.
 */
package com.cylerex.translate.camera

import android.graphics.RectF
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener

class CameraMatrixListenerTwo(private val state: CameraFragment.PhotoTranslateState) :
    OnMatrixChangedListener {
    override fun onMatrixChanged(rect: RectF) {
        // Matching rects leave the overlay as it is; CameraMatrixListenerOne performs the mirror
        // copy onto the preview.
        if (state.fragment.binding.overlay.displayRect != rect) {
            state.fragment.binding.overlay.setDisplayMatrix(state.fragment.binding.ivPreview.imageMatrix)
        }
    }
}

/*
 * Copies the overlay's image matrix onto the preview when a matrix change reports a display rect
 * that differs from the preview's own.
 */
package com.cylerex.translate.camera

import android.graphics.RectF
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener

class CameraMatrixListenerOne(private val state: CameraFragment.PhotoTranslateState) :
    OnMatrixChangedListener {
    override fun onMatrixChanged(rect: RectF) {
        // The preview is changed only when its rect differs from the reported one;
        // CameraMatrixListenerTwo does the same copy in the other direction.
        if (state.fragment.binding.ivPreview.displayRect != rect) {
            state.fragment.binding.ivPreview.setDisplayMatrix(state.fragment.binding.overlay.imageMatrix)
        }
    }
}

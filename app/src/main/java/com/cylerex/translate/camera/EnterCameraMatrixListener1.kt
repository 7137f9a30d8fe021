/*
 * Copies the result overlay's matrix onto the preview image when a reported display rectangle
 * differs from the preview's, keeping both images aligned.
 */
package com.cylerex.translate.camera

import android.graphics.RectF
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener

internal class EnterCameraMatrixListener1(val state: CameraFragment.PhotoTranslateState) :
    OnMatrixChangedListener {
    override fun onMatrixChanged(rect: RectF) {
        // Skipping matching rectangles avoids redundant matrix updates.
        if (state.fragment.binding.ivPreview.displayRect != rect) {
            // sync the preview matrix with the result overlay
            state.fragment.binding.ivPreview.setDisplayMatrix(state.fragment.binding.overlay.imageMatrix)
        }
    }
}

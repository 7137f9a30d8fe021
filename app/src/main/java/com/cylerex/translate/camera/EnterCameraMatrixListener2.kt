/*
 * Mirrors the preview-to-overlay sync. When the reported rectangle differs from the overlay's own,
 * the preview's image matrix is applied to the overlay.
 */
package com.cylerex.translate.camera

import android.graphics.RectF
import com.cylerex.translate.base.view.photoview.OnMatrixChangedListener

internal class EnterCameraMatrixListener2(val state: CameraFragment.PhotoTranslateState) :
    OnMatrixChangedListener {
    override fun onMatrixChanged(rect: RectF) {
        // sync the result overlay matrix with the preview
        if (state.fragment.binding.overlay.displayRect != rect) {
            state.fragment.binding.overlay.setDisplayMatrix(state.fragment.binding.ivPreview.imageMatrix)
        }
    }
}

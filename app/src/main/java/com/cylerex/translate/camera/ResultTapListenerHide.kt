/*
 * Hides the overlay when the user taps the result view, but only after a successful result from
 * the camera or the gallery.
 */
package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.view.photoview.OnViewTapListener

class ResultTapListenerHide(private val state: CameraFragment.PhotoTranslateState) :
    OnViewTapListener {
    override fun onViewTap(view: View?, x: Float, y: Float) {
        // In every other status the tap changes nothing, so the overlay keeps its current
        // visibility.
        if (state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_CAMERA_SUCCESS ||
            state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS) {
            state.fragment.binding.overlay.visibility = View.GONE
        }
    }
}

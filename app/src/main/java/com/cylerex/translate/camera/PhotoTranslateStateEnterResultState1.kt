package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.view.photoview.OnViewTapListener

/**
 * Tap handler that makes the translation overlay visible again, but only while the fragment's
 * status is a successful result from the camera or from the gallery. Taps in any other status do
 * nothing.
 */
internal class PhotoTranslateStateEnterResultState1(
    private val state: CameraFragment.PhotoTranslateState
) : OnViewTapListener {
    override fun onViewTap(view: View?, x: Float, y: Float) {
        if (state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_CAMERA_SUCCESS ||
            state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS) {
            state.fragment.binding.overlay.visibility = View.VISIBLE
        }
    }
}

package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.view.photoview.OnViewTapListener

/**
 * Tap handler that hides the translation overlay, but only while the fragment's status is a
 * successful camera or gallery result. In any other status the tap is ignored.
 */
internal class PhotoTranslateStateEnterResultState2(
    private val state: CameraFragment.PhotoTranslateState
) : OnViewTapListener {
    override fun onViewTap(view: View?, x: Float, y: Float) {
        if (state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_CAMERA_SUCCESS ||
            state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS) {
            state.fragment.binding.overlay.visibility = View.GONE
        }
    }
}

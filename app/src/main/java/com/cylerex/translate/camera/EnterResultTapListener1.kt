/*
 * Handles taps on the preview image. After a successful recognition from either the camera or the
 * gallery, a tap brings the translated overlay back into view. Taps in any other state are
 * ignored.
 */
package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.view.photoview.OnViewTapListener

internal class EnterResultTapListener1(val state: CameraFragment.PhotoTranslateState) :
    OnViewTapListener {
    override fun onViewTap(view: View?, x: Float, y: Float) {
        if(state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_CAMERA_SUCCESS ||
            state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS){
            //In the result states, clicking the image shows the result page
            state.fragment.binding.overlay.visibility = View.VISIBLE
        }
    }
}

/*
 * Counterpart tap handler for the overlay. In either successful result state, a tap hides the
 * translated overlay. Taps in any other state do nothing.
 */
package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.view.photoview.OnViewTapListener

internal class EnterResultTapListener2(val state: CameraFragment.PhotoTranslateState) :
    OnViewTapListener {
    override fun onViewTap(view: View?, x: Float, y: Float) {
        if(state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_CAMERA_SUCCESS ||
            state.fragment.currentStatus == CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS){
            // In the result states, clicking the result page hides it
            state.fragment.binding.overlay.visibility = View.GONE
        }
    }
}

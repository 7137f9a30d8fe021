package com.cylerex.translate.camera

import android.view.View
import com.cylerex.translate.base.view.photoview.OnViewTapListener

internal class PhotoTranslateStateEnterResultState2(
    private val state: CameraFragment.PhotoTranslateState
) : OnViewTapListener {
    override fun onViewTap(view: View?, x: Float, y: Float) {
        if (state.fragment.currentStatus == 400 || state.fragment.currentStatus == 401) {
            // Hides the overlay on tap under the same two statuses; others leave it unchanged.
            state.fragment.binding.overlay.visibility = View.GONE
        }
    }
}

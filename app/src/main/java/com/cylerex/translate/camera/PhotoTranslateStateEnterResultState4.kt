package com.cylerex.translate.camera

import android.view.View

/**
 * Save handler: tells the fragment to save to the gallery, passing true when the overlay is
 * currently visible.
 */
internal class PhotoTranslateStateEnterResultState4(
    private val state: CameraFragment.PhotoTranslateState
) : View.OnClickListener {
    override fun onClick(it: View?) {
        state.fragment.saveToGallery(state.fragment.binding.overlay.visibility == View.VISIBLE)
    }
}

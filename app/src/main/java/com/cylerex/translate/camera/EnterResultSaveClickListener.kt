/*
 * Saves to the gallery, telling the fragment whether the translated overlay is currently visible.
 */
package com.cylerex.translate.camera

import android.view.View

internal class EnterResultSaveClickListener(
    private val state: CameraFragment.PhotoTranslateState
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        state.fragment.saveToGallery(state.fragment.binding.overlay.visibility == View.VISIBLE)
    }
}

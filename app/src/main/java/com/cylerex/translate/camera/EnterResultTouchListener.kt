package com.cylerex.translate.camera

import android.view.MotionEvent
import android.view.View
import com.cylerex.translate.camera.CameraFragment.PhotoTranslateState

// Hides the overlay while the view is pressed and shows it again on release.
internal class EnterResultTouchListener(private val state: PhotoTranslateState) : View.OnTouchListener {
    /**
     * Without this, the overlay would stay hidden after release.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> state.fragment.binding.overlay.visibility = View.GONE
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> state.fragment.binding.overlay.visibility = View.VISIBLE
        }
        // Returning true claims the gesture, so ACTION_UP is delivered and the overlay is
        // restored.
        return true
    }
}

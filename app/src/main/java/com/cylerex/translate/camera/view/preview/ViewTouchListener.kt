package com.cylerex.translate.camera.view.preview

import android.view.MotionEvent

/** Sees the touches on the camera preview before CameraView handles them. */
interface ViewTouchListener {
    fun onTouchEvent(e: MotionEvent)
    fun onInterceptTouchEvent(e: MotionEvent)
}

/*
 * As a stateless singleton, this one listener can be attached to any number of views.
 */
package com.cylerex.translate.camera

import android.view.MotionEvent
import android.view.View

// Consumes every touch event.
internal object InitViewTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}

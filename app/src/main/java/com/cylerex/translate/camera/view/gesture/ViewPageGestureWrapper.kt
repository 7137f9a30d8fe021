/*
 * Feeds preview touches to a GestureDetector and moves the attached ViewPager one page on a fling
 * that is more horizontal than vertical. Flings are ignored until setViewPager is called.
 */
package com.cylerex.translate.camera.view.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Turns a horizontal swipe on the camera preview into a page change of the feature pager. */
class ViewPageGestureWrapper(context: Context) : GestureDetector.SimpleOnGestureListener() {
    private val detector = GestureDetector(context, this)
    private var viewPager: ViewPager? = null

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
    }

    fun onTouchEvent(event: MotionEvent) {
        detector.onTouchEvent(event)
    }

    fun onInterceptTouchEvent(event: MotionEvent) {
        // From this path only ACTION_DOWN reaches the detector; later events get to it through
        // onTouchEvent.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) detector.onTouchEvent(event)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val pager = viewPager ?: return false
        if (abs(velocityX) <= abs(velocityY)) return false
        // A leftward fling (negative velocityX) goes to the next page, so from item 2 it targets
        // 3, and a rightward one targets 1.
        val page = pager.currentItem + if (velocityX < 0) 1 else -1
        if (page < 0 || page >= (pager.adapter?.count ?: 0)) return false
        pager.currentItem = page
        return true
    }
}

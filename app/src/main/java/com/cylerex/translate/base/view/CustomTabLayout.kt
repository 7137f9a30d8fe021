/*
 * A tab strip that, while enabled, turns horizontal drags on the strip into fake drags of the
 * attached ViewPager, and while disabled swallows every touch. A touch goes down through
 * onTouchEvent to the GestureDetector, which calls back into the listener methods here.
 * ACTION_DOWN starts the fake drag, onScroll moves it, and ACTION_UP or ACTION_CANCEL ends it.
 * Nothing moves until setViewPager has supplied a pager.
 */
package com.cylerex.translate.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout

class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmartTabLayout(context, attributes, defStyleAttr), GestureDetector.OnGestureListener {
    /**
     * A copy of the pager reference the superclass gets, kept so the touch code can drive fake
     * drags; while it is null, touches move no page.
     */
    private var mViewPager: ViewPager? = null
    private val mGestureDetector: GestureDetector

    override fun setViewPager(viewPager: ViewPager?) {
        super.setViewPager(viewPager)
        mViewPager = viewPager
    }

    /**
     * Returning true while disabled takes the touch stream away from the tab children, so no tab
     * can be clicked.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!isEnabled) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }
        when (ev.action) {
            // Starts the fake drag so later scroll distances can be fed to the pager; ending it on
            // UP or CANCEL lets the pager settle on a page.
            MotionEvent.ACTION_DOWN -> mViewPager?.beginFakeDrag()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mViewPager?.isFakeDragging == true) {
                mViewPager?.endFakeDrag()
            }
            else -> {}
        }
        return mGestureDetector.onTouchEvent(ev)
    }

    /**
     * Returning true here makes the DOWN event count as handled, so the view keeps getting the
     * rest of the gesture and the detector can report scrolls.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (mViewPager?.isFakeDragging == true) {
            // distanceX is the last x minus the current x, so negating it gives the finger's
            // movement; a 10 px move to the right gives distanceX -10 and drags the pager by +15
            // px.
            mViewPager?.fakeDragBy(-distanceX * 1.5f)
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {}
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    init {
        mGestureDetector = GestureDetector(context, this)
    }
}

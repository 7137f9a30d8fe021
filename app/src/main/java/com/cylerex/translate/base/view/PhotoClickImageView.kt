/*
 * Image view that reports taps to an OnRecordListener. Every touch passes through onTouch, which
 * reports a finger lift at once and then feeds the event to a GestureDetector. The detector's
 * RecordGesture turns single taps into onRecordClick calls but drops any tap that comes within one
 * second of the previous one. setOnRecordListener must be called before the first touch.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class PhotoClickImageView : AppCompatImageView, View.OnTouchListener {
    /**
     * This is lateinit, so a touch before setOnRecordListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onRecordListener: OnRecordListener
    private var mDetector: GestureDetector
    private val mGesture: RecordGesture = RecordGesture()

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        mDetector = GestureDetector(context, mGesture)
        setOnTouchListener(this)
    }

    fun setOnRecordListener(onRecordListener: OnRecordListener) {
        this.onRecordListener = onRecordListener
        // The gesture gets this view too, so the onRecordClick callback can pass it along.
        mGesture.setOnRecordListener(onRecordListener, this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val mOnRecordListener = onRecordListener
        if (event.action == MotionEvent.ACTION_UP) {
            //抬起时通知监听器，再交给手势检测处理
            mOnRecordListener.onEventUp(v)
        }
        mDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    class RecordGesture : GestureDetector.SimpleOnGestureListener() {
        private lateinit var mOnRecordListener: OnRecordListener
        private lateinit var v: View
        private var lastClickTime: Long = 0L
        fun setOnRecordListener(onRecordListener: OnRecordListener, v: View) {
            this.mOnRecordListener = onRecordListener
            this.v = v
        }

        /**
         * Times are compared by downTime. For taps at 5000, 5600 and 6800 ms, the first notifies,
         * the second is dropped (600 < 1000), and the third notifies (1200 after 5600).
         */
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            //抬起事件时，1秒内的重复点击无效
            if (e != null) {
                when (e.action) {
                    MotionEvent.ACTION_UP -> {
                        if (lastClickTime == 0L) {
                            lastClickTime = e.downTime
                        } else {
                            if (e.downTime - lastClickTime < 1000) {
                                // A dropped tap still resets the reference time, so taps that keep
                                // coming less than a second apart are all dropped after the first.
                                lastClickTime = e.downTime
                                return false
                            }
                            lastClickTime = e.downTime
                        }
                    }
                }
            }
            // A null event skips the time check and still notifies.
            mOnRecordListener.onRecordClick(v)
            return super.onSingleTapUp(e)
        }


    }

    interface OnRecordListener {
        fun onRecordClick(v: View)
        fun onEventUp(v: View)
    }
}

/*
 * Turns touches on an image into record callbacks. Every finger lift reports onEventUp. Single
 * taps go through a GestureDetector to onRecordClick, which skips any tap pressed less than a
 * second after the previous tap's press. setOnRecordListener must be called before the first
 * touch, because both the view and the gesture listener keep the listener in lateinit fields.
 */
package com.cylerex.translate.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

class PhotoClickImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs),View.OnTouchListener {
    private var mDetector: GestureDetector
    private var mGesture = RecordGesture()
    private lateinit var onRecordListener: OnRecordListener

    init {
        mDetector = GestureDetector(context, mGesture)
        setOnTouchListener(this)
    }

    fun setOnRecordListener(onRecordListener: OnRecordListener) {
        this.onRecordListener = onRecordListener
        mGesture.setOnRecordListener(onRecordListener, this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean{
        if (onRecordListener != null && event.action == MotionEvent.ACTION_UP){
            onRecordListener.onEventUp(v)
        }
        mDetector.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the ImageView's own touch handling still
        // runs.
        return false
    }

    class RecordGesture : GestureDetector.SimpleOnGestureListener() {
        private lateinit var mOnRecordListener: OnRecordListener
        private lateinit var v: View
        /**
         * Press time of the last tap seen; 0 means there has been none yet.
         */
        private var lastClickTime:Long = 0

        fun setOnRecordListener(onRecordListener: OnRecordListener, v: View) {
            this.mOnRecordListener = onRecordListener
            this.v = v
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {

            if(e.action == MotionEvent.ACTION_UP){
                if(lastClickTime == 0L){
                    lastClickTime = e.downTime
                }else{
                    // Example: a tap pressed at 5000 ms after one at 4400 ms has a gap of 600, so
                    // it is dropped. Its time is still stored, so with steady taps every 900 ms,
                    // all taps after the first are dropped.
                    if(e.downTime - lastClickTime < 1000){
                        lastClickTime = e.downTime
                        return false
                    }else{
                        lastClickTime = e.downTime
                    }
                }
            }

            // Reached on the first tap and whenever the gap is 1000 ms or more.
            mOnRecordListener.onRecordClick(v)

            return super.onSingleTapUp(e)
        }

    }

    public interface OnRecordListener {
        fun onRecordClick(v: View)
        fun onEventUp(v:View)
    }
}

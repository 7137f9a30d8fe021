package com.cylerex.translate.base.view.drag

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag selection over a RecyclerView: after [startDragSelection], moving the finger over the rows
 * selects the range from the first row to the row under the finger; lifting it ends the drag.
 */
class DragSelectTouchListener : RecyclerView.OnItemTouchListener {
    /** Told when a drag starts, when its range changes and when it ends. */
    interface OnDragSelectListener {
        fun onSelectionStarted(start: Int)
        fun onSelectChange(start: Int, end: Int, isSelected: Boolean)
        fun onSelectionFinished(end: Int)
    }

    private var listener: OnDragSelectListener? = null
    private var active = false
    private var start = RecyclerView.NO_POSITION
    private var end = RecyclerView.NO_POSITION

    fun withSelectListener(listener: OnDragSelectListener) = apply { this.listener = listener }

    fun startDragSelection(position: Int) {
        active = true
        start = position
        end = position
        listener?.onSelectionStarted(position)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = active

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        if (!active) return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                if (position == RecyclerView.NO_POSITION || position == end) return
                val (oldLow, oldHigh) = minOf(start, end) to maxOf(start, end)
                end = position
                val (low, high) = minOf(start, end) to maxOf(start, end)
                // rows that left the range are unselected, the range itself is selected
                if (oldLow < low) listener?.onSelectChange(oldLow, low - 1, false)
                if (oldHigh > high) listener?.onSelectChange(high + 1, oldHigh, false)
                listener?.onSelectChange(low, high, true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                active = false
                listener?.onSelectionFinished(end)
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}

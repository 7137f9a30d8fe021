/*
 * Draws a vertical picker by hand. offset is the scroll distance in pixels, and the selection is
 * offset divided by the row height, rounded. Dragging moves offset freely within the list.
 * Releasing the finger or tapping snaps through select, which notifies the listener and vibrates
 * only when the position changed. setData returns to the first item without notifying.
 */
package com.cylerex.translate.base.view.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A wheel picker: its items (shown through toString) scroll vertically and the one in the middle
 * is selected; a selection change is told to [onItemSelectedListener], with a short tick when the
 * vibrator is enabled.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnItemSelectedListener {
        fun onItemSelected(wheelView: WheelView, data: Any?, position: Int)
    }

    var onItemSelectedListener: OnItemSelectedListener? = null
    private var data: List<Any?> = emptyList()
    private var vibratorEnable = false
    /**
     * Zero shows item 0 centred; i * itemHeight centres item i.
     */
    private var offset = 0f
    /**
     * Holds the last position reported, so a repeated select of it stays silent.
     */
    private var lastSelectedPosition = 0
    private val density = resources.displayMetrics.density
    private val itemHeight = 44 * density
    private val visibleItems = 5
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 16 * density }
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // With 10 items and a density of 2 (itemHeight 88), offset stays within 0..792. An
            // empty list pins it at 0.
            offset = (offset + dy).coerceIn(0f, ((data.size - 1).coerceAtLeast(0)) * itemHeight)
            invalidate()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // In a 440 px tall view, a tap at y = 330 gives (330 - 220) / 88 = 1.25, which rounds
            // to 1 row below the centre.
            val rows = ((e.y - height / 2f) / itemHeight).roundToInt()
            select(selectedItemPosition + rows, true)
            return true
        }
    })

    val selectedItemPosition: Int get() = (offset / itemHeight).roundToInt()

    fun setData(list: List<Any?>) {
        data = list
        offset = 0f
        // Reset to 0, so a later select of item 0 does not notify.
        lastSelectedPosition = 0
        requestLayout()
        invalidate()
    }

    fun getItemData(position: Int): Any? = data.getOrNull(position)

    /** Moves to [position] and tells the listener, as a scroll does (the picker's swap relies on it). */
    fun setSelectedItemPosition(position: Int) {
        select(position, true)
    }

    fun setVibratorEnable(enable: Boolean) {
        vibratorEnable = enable
    }

    private fun select(position: Int, notify: Boolean) {
        // An empty list ignores every selection.
        if (data.isEmpty()) return
        val p = position.coerceIn(0, data.size - 1)
        val changed = p != lastSelectedPosition
        lastSelectedPosition = p
        // Snaps at once, with no animation.
        offset = p * itemHeight
        invalidate()
        if (changed && notify) {
            if (vibratorEnable) vibrate()
            onItemSelectedListener?.onItemSelected(this, data[p], p)
        }
    }

    @Suppress("DEPRECATION")
    private fun vibrate() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // A 10 ms one-shot pulse. Before API 26, the deprecated vibrate(long) is used.
        if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
        else vibrator.vibrate(10)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for exactly five rows, bounded by the parent's spec.
        val h = resolveSize((itemHeight * visibleItems).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Every release or cancel snaps to the nearest row. Flings are not handled, so the
            // wheel has no momentum.
            select(selectedItemPosition, true)
        }
        return handled || super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        val center = height / 2f
        data.forEachIndexed { i, item ->
            val y = center + i * itemHeight - offset
            // Skips items more than one row outside the view.
            if (y < -itemHeight || y > height + itemHeight) return@forEachIndexed
            // Uses the live rounded offset, so the highlight follows the finger during a drag.
            paint.color = if (i == selectedItemPosition) Color.BLACK else Color.GRAY
            // Shifting the baseline by half of (descent + ascent) centres the text vertically on
            // y.
            canvas.drawText(item.toString(), width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }
}

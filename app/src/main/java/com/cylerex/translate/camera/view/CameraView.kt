package com.cylerex.translate.camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.cylerex.translate.camera.view.preview.ViewTouchListener
import com.otaliastudios.cameraview.PictureFileCamera

/**
 * CameraView (com.otaliastudios:cameraview 2.7.2) under the name the code uses, with the project's
 * own members: a listener that sees the preview's touches, and a tip drawn over the grid.
 */
open class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.otaliastudios.cameraview.CameraView(context, attrs) {
    private var viewTouchListener: ViewTouchListener? = null
    private var gridTips: String? = null
    private val tipsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.density
    }

    fun setViewTouchListener(listener: ViewTouchListener) {
        viewTouchListener = listener
    }

    fun setGridTips(tips: String) {
        gridTips = tips
        invalidate()
    }

    /** Where no camera device opens, the picture file that a setting names stands for the shot. */
    override fun takePictureSnapshot() {
        if (!PictureFileCamera.takePicture(this)) super.takePictureSnapshot()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        viewTouchListener?.onInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewTouchListener?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        gridTips?.let { canvas.drawText(it, width / 2f, height / 3f - tipsPaint.textSize, tipsPaint) }
    }
}

/*
 * Draws either a round shutter button or a restart bitmap, depending on which CaptureButtonState
 * is current. The view hands both measuring and drawing to that state object, and setState swaps
 * it and requests a new layout because the two states use different fixed sizes. startAnim runs a
 * short animation that fades the drawing and shrinks the circles, and fillAfter keeps that look
 * once it ends. The animation writes mAlpha and transformRate, which both draw paths read.
 */
package com.cylerex.translate.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import androidx.core.content.ContextCompat
import com.bramerel.translation.R

class CaptureButton @JvmOverloads constructor(
        context: Context, attributes: AttributeSet? = null, defStyle: Int = 0) : View(context, attributes, defStyle) {
    /**
     * One paint is shared by both states, so colour and alpha are set again before every draw.
     */
    private var mPaint: Paint = Paint()
    private var mAlpha = 255
    private val transparentAnim = TransparentAnim()
    /**
     * Circle scale factor: 1 at rest, down to 0.75 at the end of the animation.
     */
    private var transformRate: Float = 1.0f
    val cameraState = CameraState()
    val resultState = ResultState()
    /**
     * If this is null, measuring falls back to View's default and nothing is drawn.
     */
    private var state: CaptureButtonState? = cameraState
    private val mRestartBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_restart)

    init {
        mPaint.isAntiAlias = true
        val drawable = background
        val rippleDrawable = RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.capture_foreground)),
                drawable, null)
        // Wraps whatever background the layout set in a ripple tinted with capture_foreground.
        background = rippleDrawable
    }

    fun startAnim() {
        startAnimation(transparentAnim)
    }

    fun revertAnim() {
        // Nothing here resets mAlpha or transformRate, so the faded values stay until the
        // animation runs again.
        animation?.cancel()
    }

    fun setState(state: CaptureButtonState?) {
        this.state = state
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        state?.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        state?.onMeasure(widthMeasureSpec, heightMeasureSpec) ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun cameraDraw(canvas: Canvas) {
        mPaint.color = Color.WHITE
        mPaint.alpha = mAlpha
        // The height gives both centre coordinates, which assumes a square view; CameraState
        // measures one.
        val x = measuredHeight / 2.0f
        val radius = measuredHeight / 2.0f * transformRate
        canvas.drawCircle(x, x, radius, mPaint)
        mPaint.color = ContextCompat.getColor(context, R.color.pickerview_bg_topbar)
        mPaint.alpha = mAlpha
        // With height 100 and rate 1, the radii are 50, 42 and 34, giving two 8 px rings around a
        // white disc; at rate 0.75 they are 37.5, 31.5 and 25.5.
        canvas.drawCircle(x, x, radius - 8 * transformRate, mPaint)
        mPaint.color = Color.WHITE
        mPaint.alpha = mAlpha
        canvas.drawCircle(x, x, radius - 8 * transformRate - 8 * transformRate, mPaint)
    }

    interface CaptureButtonState {
        fun onDraw(canvas: Canvas)
        fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    }

    inner class CameraState : CaptureButtonState {

        @SuppressLint("DrawAllocation")
        override fun onDraw(canvas: Canvas) {
            this@CaptureButton.cameraDraw(canvas)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Ignores the parent's specs and makes both sides camera_capture pixels.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.camera_capture), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.camera_capture), MeasureSpec.EXACTLY))
        }
    }

    inner class ResultState : CaptureButtonState {
        @SuppressLint("DrawAllocation")
        override fun onDraw(canvas: Canvas) {
            mPaint.alpha = mAlpha
            // The bitmap is drawn at its own size from the top-left corner; only alpha applies,
            // not transformRate.
            canvas.drawBitmap(mRestartBitmap, 0.0f, 0.0f, mPaint)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.translation_result), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.translation_result), MeasureSpec.EXACTLY))
        }
    }

    inner class TransparentAnim : Animation() {
        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            // Set here so every start applies them; fillAfter keeps the last faded frame.
            duration = 50L
            fillAfter = true
            interpolator = LinearInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            // At interpolatedTime 1, alpha is 255 - 127 = 128 and the rate is 0.75; at 0.5, alpha
            // is 255 - 63 = 192.
            mAlpha = 255 - (0.5 * interpolatedTime * 255).toInt()
            transformRate = 1 - 0.25f * interpolatedTime
            // Requests a redraw so onDraw picks up the new values.
            postInvalidate()
        }
    }
}

/*
 * Draws either a capture control or a restart icon, depending on the current CaptureButtonState;
 * onDraw and onMeasure delegate to it. cameraState draws three concentric circles and resultState
 * draws the restart bitmap. setState swaps the state and requests layout so its fixed size
 * applies. TransparentAnim, run by startAnim and cancelled by revertAnim, changes mAlpha and
 * transformRate, which both draws read, to fade and shrink the control.
 */
package com.cylerex.translate.base.view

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

class CaptureButton @JvmOverloads constructor(context: Context,
                                              attributes: AttributeSet? = null,
                                              defStyle :Int = 0): View(context, attributes, defStyle) {

    /**
     * Paint alpha from 0 to 255, shared by both states; TransparentAnim ends it at 128 (255 - 127,
     * as 127.5 truncates).
     */
    private var mAlpha = MAX_VALUE

    private var mPaint = Paint()

    private val mCircleColor: Int

    private val transparentAnim = TransparentAnim()

    /**
     * Scale for radius and ring widths, going from 1 down to 0.75 during TransparentAnim.
     */
    private var transformRate = 1f

    val cameraState = CameraState()
    val resultState = ResultState()

    private var mRestartBitmap : Bitmap? = null

    private var state : CaptureButtonState? = cameraState

    init {
        mPaint.isAntiAlias = true
        val a = context.obtainStyledAttributes(attributes, R.styleable.CaptureButton)
        mCircleColor = a.getColor(R.styleable.CaptureButton_circle_color,
            ContextCompat.getColor(context, R.color.pickerview_bg_topbar))
        a.recycle()
        // Wraps the background set from the layout in a ripple of capture_foreground, so touches
        // show feedback over it.
        val drawable = background
        val rippleColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.capture_foreground))
        val rippleDrawable = RippleDrawable(rippleColor, drawable, null)
        background = rippleDrawable
        mRestartBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_restart)
    }

    interface CaptureButtonState {
        fun onDraw(canvas: Canvas)
        fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    }

    fun startAnim() {
        startAnimation(transparentAnim)
    }

    /**
     * Drops the bitmap and background; ResultState then draws nothing, as it returns on a null
     * bitmap.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRestartBitmap = null
        background = null
    }

    fun revertAnim() {
        animation?.cancel()
    }

    fun setState(state : CaptureButtonState?){
        this.state = state
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        state?.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a null state the default View measurement applies; each state ignores the specs and
        // sets an exact square size from its dimension.
        state?.onMeasure(widthMeasureSpec, heightMeasureSpec) ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    inner class CameraState: CaptureButtonState {
        override fun onDraw(canvas: Canvas) {
            this@CaptureButton.cameraDraw(canvas)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.camera_capture), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.camera_capture), MeasureSpec.EXACTLY))
        }
    }

    inner class ResultState: CaptureButtonState {
        override fun onDraw(canvas: Canvas) {
            mPaint.alpha = mAlpha
            val bitmap = mRestartBitmap ?: return
            canvas.drawBitmap(bitmap, 0f, 0f, mPaint)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int){
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.translation_result), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen.translation_result), MeasureSpec.EXACTLY))
        }
    }

    /**
     * Uses measuredHeight for both centre coordinates, relying on the square size CameraState
     * sets. Each ring is CIRCLE_MARGIN pixels scaled by transformRate: at height 100 and rate 1
     * the radii are 50, 42 and 34; at 0.75 they are 37.5, 31.5 and 25.5.
     */
    private fun cameraDraw(canvas: Canvas){
        mPaint.color = Color.WHITE
        mPaint.alpha = mAlpha
        var center = measuredHeight / 2f
        var radius = measuredHeight / 2f * transformRate
        canvas.drawCircle(center, center, radius, mPaint)

        mPaint.color = mCircleColor
        mPaint.alpha = mAlpha
        canvas.drawCircle(center, center, radius - CIRCLE_MARGIN * transformRate, mPaint)

        mPaint.color = Color.WHITE
        mPaint.alpha = mAlpha
        canvas.drawCircle(center, center, radius - CIRCLE_MARGIN * transformRate - CIRCLE_MARGIN * transformRate, mPaint)
    }

    inner class TransparentAnim: Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            // Linear over 50 ms: at interpolatedTime 0.5, alpha is 255 - 63 = 192 and the rate is
            // 0.875; postInvalidate redraws with them.
            mAlpha = MAX_VALUE - (0.5 * interpolatedTime * MAX_VALUE).toInt()
            transformRate = 1 - 0.25f * interpolatedTime
            postInvalidate()
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            duration = 50
            // Keeps the final frame after the animation ends, while mAlpha and transformRate hold
            // their last values.
            fillAfter = true
            interpolator = LinearInterpolator()
        }

    }

    companion object {
        private const val CIRCLE_MARGIN = 8
        private const val MAX_VALUE = 0xff
    }
}

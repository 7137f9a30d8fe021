/*
 * Draws a round capture control whose look and fixed size come from a swappable state object: the
 * camera state paints three concentric circles, and the result state paints a restart bitmap.
 * onDraw and onMeasure only delegate to the current state, and setState swaps it and asks for a
 * new layout. A short fade-and-shrink animation writes an alpha and a scale factor that the
 * drawing code reads, and postInvalidate redraws each frame with them.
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

class CaptureButton @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attributes, defStyle) {

    /**
     * Shared by both states; 255 is fully opaque, and the animation lowers it to 128.
     */
    private var mAlpha = 255
    private var mPaint = Paint()
    private val transparentAnim = TransparentAnim()

    /**
     * Scales the camera circles' radii and ring widths: 1 at rest and 0.75 once the animation has
     * run to its end.
     */
    private var transformRate = 1f

    init {
        mPaint.isAntiAlias = true

        // The background from the XML attributes becomes the ripple's content, so the
        // capture_foreground ripple is drawn over it.
        val drawable = background
        val rippleDrawable = RippleDrawable(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.capture_foreground
                )
            ), drawable, null
        )
        setBackground(rippleDrawable)
    }

    inner class CameraState : CaptureButtonState {
        override fun onDraw(canvas: Canvas) {
            cameraDraw(canvas)
        }

        /**
         * Ignores the parent's specs; both sides come from the camera_capture dimension.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(
                    resources.getDimensionPixelSize(R.dimen.camera_capture),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    resources.getDimensionPixelSize(R.dimen.camera_capture),
                    MeasureSpec.EXACTLY
                )
            )
        }
    }

    inner class ResultState : CaptureButtonState {
        override fun onDraw(canvas: Canvas) {
            mPaint.alpha = mAlpha
            canvas.drawBitmap(mRestartBitmap, 0f, 0f, mPaint)
        }

        /**
         * Same as the camera state but with the translation_result dimension, so switching states
         * changes the view's size.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(
                    resources.getDimensionPixelSize(R.dimen.translation_result),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    resources.getDimensionPixelSize(R.dimen.translation_result),
                    MeasureSpec.EXACTLY
                )
            )
        }
    }


    /**
     * Declared above state because Kotlin runs property initializers in order, and state takes
     * this value during construction.
     */
    val cameraState = CameraState()
    val resultState = ResultState()

    /**
     * Decoded once at construction; ResultState draws it unscaled at the view's top-left corner.
     */
    private val mRestartBitmap: Bitmap =
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_recamera)

    /**
     * Null makes onDraw paint nothing and onMeasure fall back to View's default.
     */
    private var state: CaptureButtonState? = cameraState

    fun startAnim() {
        startAnimation(transparentAnim)
    }

    /**
     * Cancels whatever animation is attached to the view; it does not itself reset mAlpha or
     * transformRate.
     */
    fun revertAnim() {
        animation?.cancel()
    }

    fun setState(newState: CaptureButtonState?) {
        state = newState
        // Each state measures to a different fixed size, so a layout pass is needed before the
        // change shows.
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        state?.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        state?.onMeasure(widthMeasureSpec, heightMeasureSpec) ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Leaves the Transformation untouched and only writes the fields that the drawing code reads,
     * which is why each step ends with postInvalidate.
     */
    inner class TransparentAnim : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            // Alpha falls linearly from 255. At interpolatedTime 0.5, 0.5*0.5*255 = 63.75
            // truncates to 63, giving 192. At 1 it gives 255 - 127 = 128.
            mAlpha = 255 - (0.5 * interpolatedTime * 255).toInt()

            transformRate = 1 - 0.25f * interpolatedTime //记录变小比例

            postInvalidate()
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)

            // Set here because the framework calls initialize before the animation's first frame.
            duration = 50
            fillAfter = true
            interpolator = LinearInterpolator()
        }
    }

    private fun cameraDraw(canvas: Canvas) {
        // Alpha is set again after every color change because Paint.setColor also overwrites the
        // alpha with the color's own.
        mPaint.color = Color.WHITE
        mPaint.alpha = mAlpha

        // Center and radius both come from measuredHeight.
        val centerX = measuredHeight / 2f
        val centerY = measuredHeight / 2f
        // Example: with a 100 px height, the radius is 50 at rest and 37.5 when transformRate is
        // 0.75.
        val radius = measuredHeight / 2f * transformRate

        //最外层圆
        canvas.drawCircle(centerX, centerX, radius, mPaint)
        //中间镂空
        mPaint.color = ContextCompat.getColor(context, R.color.pickerview_bg_topbar)
        mPaint.alpha = mAlpha
        // The dark disk over the white one leaves a white rim 8*transformRate wide: 8 px at rest
        // and 6 px at the end, so for 100 px this disk's radius goes from 42 to 31.5.
        canvas.drawCircle(centerX, centerY, radius - 8 * transformRate, mPaint)
        //中间实心
        mPaint.color = Color.WHITE
        mPaint.alpha = mAlpha
        // The last white disk leaves a dark band of the same width, so the edge reads white, dark,
        // white.
        canvas.drawCircle(centerX, centerY, radius - 8 * transformRate - 8 * transformRate, mPaint)
    }
}

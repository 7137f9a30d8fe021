/*
 * Gives an image view pinch zoom and drag pan. PhotoView forwards drawable, frame and scale-type
 * changes to a PhotoViewAttacher, which owns the matrices and handles touch. The attacher fits the
 * drawable into a base matrix by scale type and keeps the user's zoom and pan in a second matrix.
 * It sets their product as the view's image matrix and reports the drawable's drawn rect after
 * each change. Any new drawable or size refits the image and drops zoom and pan.
 */
package com.cylerex.translate.base.view.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/** Told the displayed rect of the drawable whenever the zoom or pan changes. */
fun interface OnMatrixChangedListener {
    fun onMatrixChanged(rect: RectF)
}

/** Told a single tap on the view, in view coordinates. */
fun interface OnViewTapListener {
    fun onViewTap(view: View?, x: Float, y: Float)
}

/** An ImageView that zooms with a pinch and pans with a drag; its attacher holds the matrices. */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var attacher: PhotoViewAttacher? = null

    init {
        // The XML scale type is read before the attacher exists. From then on, the view itself is
        // forced to MATRIX.
        val fromXml = super.getScaleType()
        attacher = PhotoViewAttacher(this).also { it.scaleType = fromXml }
    }

    /**
     * Reports the attacher's fitting type, not the MATRIX actually set on the view.
     */
    override fun getScaleType(): ScaleType = attacher?.scaleType ?: super.getScaleType()

    override fun setScaleType(scaleType: ScaleType) {
        val a = attacher
        // MATRIX goes through to the image view, since apply sets it on every change. Any other
        // type is kept by the attacher and refits the image. Before the attacher exists, every
        // type goes to the view.
        if (a == null || scaleType == ScaleType.MATRIX) super.setScaleType(scaleType) else a.scaleType = scaleType
    }

    /**
     * Returns the attacher's live draw matrix object, which later changes update in place.
     */
    override fun getImageMatrix(): Matrix = attacher?.drawMatrix ?: super.getImageMatrix()

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        attacher?.update()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean =
        super.setFrame(l, t, r, b).also { if (it) attacher?.update() }

    val displayRect: RectF? get() = attacher?.displayRect

    fun setOnMatrixChangeListener(listener: OnMatrixChangedListener?) {
        attacher?.matrixChangeListener = listener
    }

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        attacher?.viewTapListener = listener
    }

    fun setDisplayMatrix(matrix: Matrix) {
        attacher?.setDisplayMatrix(matrix)
    }

    fun resetMatrix() {
        attacher?.update()
    }
}

/** Keeps the base matrix (the drawable fitted by the scale type) and the user's zoom and pan. */
class PhotoViewAttacher(private val view: ImageView) : View.OnTouchListener {
    /**
     * Fits the drawable to the padded content area; it stays identity until the view and drawable
     * both have a size.
     */
    private val baseMatrix = Matrix()
    /**
     * The user's zoom and pan, applied after the fit in view coordinates.
     */
    private val suppMatrix = Matrix()
    val drawMatrix = Matrix()
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
        set(value) {
            field = value
            // A scale type change refits the image and resets any zoom.
            update()
        }
    var matrixChangeListener: OnMatrixChangedListener? = null
    var viewTapListener: OnViewTapListener? = null
    private val scaleDetector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val values = FloatArray(9).also { suppMatrix.getValues(it) }
            // Clamps the total zoom to 1..3 and turns it back into a step. At a zoom of 2.5 and a
            // pinch factor of 1.4, 3.5 clamps to 3 and the step is 3 / 2.5 = 1.2. Only the X scale
            // is read.
            val factor = (values[Matrix.MSCALE_X] * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE) / values[Matrix.MSCALE_X]
            // Scaling about the focus point keeps the spot between the fingers still.
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })
    private val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector go on to report scrolls and confirmed taps.
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // The scroll distances are old position minus new, so they are negated to move the
            // image with the finger. The pan has no bounds.
            suppMatrix.postTranslate(-dx, -dy)
            apply()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewTapListener?.onViewTap(view, e.x, e.y)
            return viewTapListener != null
        }
    })

    init {
        view.setOnTouchListener(this)
    }

    val displayRect: RectF?
        get() {
            val d = view.drawable ?: return null
            return RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()).also { drawMatrix.mapRect(it) }
        }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without a drawable, touches pass on; otherwise every event is consumed.
        if (view.drawable == null) return false
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    fun setDisplayMatrix(matrix: Matrix) {
        // Replaces only the user part. The base fit still applies first.
        suppMatrix.set(matrix)
        apply()
    }

    /** Fits the drawable again by the scale type and drops the user's zoom and pan. */
    fun update() {
        baseMatrix.reset()
        suppMatrix.reset()
        val d = view.drawable
        // The content size is inside the padding. It is zero before the first layout, and then the
        // base matrix stays identity.
        val vw = (view.width - view.paddingLeft - view.paddingRight).toFloat()
        val vh = (view.height - view.paddingTop - view.paddingBottom).toFloat()
        if (d != null && vw > 0 && vh > 0 && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            val dw = d.intrinsicWidth.toFloat()
            val dh = d.intrinsicHeight.toFloat()
            val scale = when (scaleType) {
                ImageView.ScaleType.CENTER -> 1f
                // For a 1000x500 area and a 500x500 drawable, CENTER_CROP gives max(2, 1) = 2
                // (1000x1000, shifted up by 250). CENTER_INSIDE gives min(1, 1) = 1. Every other
                // type gives 1, centred with a 250 offset on x.
                ImageView.ScaleType.CENTER_CROP -> maxOf(vw / dw, vh / dh)
                ImageView.ScaleType.CENTER_INSIDE -> minOf(1f, minOf(vw / dw, vh / dh))
                else -> minOf(vw / dw, vh / dh)
            }
            // FIT_XY stretches each axis on its own and adds no centring.
            if (scaleType == ImageView.ScaleType.FIT_XY) {
                baseMatrix.setScale(vw / dw, vh / dh)
            } else {
                baseMatrix.setScale(scale, scale)
                baseMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2)
            }
        }
        apply()
    }

    private fun apply() {
        drawMatrix.set(baseMatrix)
        // The base matrix comes first and the user matrix is post-concatenated, so zoom and pan
        // act on the already fitted image.
        drawMatrix.postConcat(suppMatrix)
        view.scaleType = ImageView.ScaleType.MATRIX
        view.imageMatrix = drawMatrix
        // The listener is called only while a drawable exists.
        displayRect?.let { matrixChangeListener?.onMatrixChanged(it) }
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
    }
}

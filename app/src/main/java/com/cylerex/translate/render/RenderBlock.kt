/*
 * Draws one translated block onto the bitmap, following the block's four corners so the text tilts
 * with a skewed quadrilateral. The edge lengths give an averaged width and height, which size the
 * text and set the wrap width, and StaticLayout splits the translation into lines. For each line,
 * the left and right edges are cut into equal slices, a straight path joins the midpoints of the
 * matching slices, and the line is drawn along that path. Each draw call holds a lock on the
 * bitmap.
 */
package com.cylerex.translate.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.util.TypedValue

import com.cylerex.translate.base.utils.MAX_TEXT_SIZE
import com.cylerex.translate.base.utils.getAutofitTextSize
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.result.Block

import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The index picks this block's translation from completeResult, and the non-null assertions throw
 * if transResponse, result or texts is null.
 */
internal fun renderBlock(
    renderSource: Bitmap,
    block: Block,
    completeResult: CompleteResult,
    index: Int,
    render: TranslatorRender
){
    val canvasOverBitmap = Canvas(renderSource)
    val textOverPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val mTextPath = Path()
    textOverPaint.color = Color.BLACK
    var mPm = PathMeasure()

    Log.d("devlog","start render")
    val blockRect = block.rect
    val cornnerPonts = block.blockCorners
    // A-------B
    // |       |
    // D-------C
    val ptA = cornnerPonts.getOrNull(0)?.x ?: blockRect.left
    val ptAY = cornnerPonts.getOrNull(0)?.y ?: blockRect.top
    val ptB = cornnerPonts.getOrNull(1)?.x ?: blockRect.right
    val ptBY = cornnerPonts.getOrNull(1)?.y ?: blockRect.top
    val ptC = cornnerPonts.getOrNull(2)?.x ?: blockRect.right
    val ptCY = cornnerPonts.getOrNull(2)?.y ?: blockRect.bottom
    val ptD = cornnerPonts.getOrNull(3)?.x ?: blockRect.left
    val ptDY = cornnerPonts.getOrNull(3)?.y ?: blockRect.bottom

    // These are Euclidean edge lengths: for example, A(0,0) and B(30,40) give widthTop 50.
    val widthTop = sqrt(((ptA - ptB.toDouble()).pow(2.0) + (ptAY - ptBY.toDouble()).pow(2.0)))
    val heightRight = sqrt(((ptB - ptC.toDouble()).pow(2.0) + (ptBY - ptCY.toDouble()).pow(2.0)))
    val widthBottom = sqrt(((ptC - ptD.toDouble()).pow(2.0) + (ptCY - ptDY.toDouble()).pow(2.0)))
    val heightLeft = sqrt(((ptA - ptD.toDouble()).pow(2.0) + (ptAY - ptDY.toDouble()).pow(2.0)))

    // average size of the (possibly skewed) quadrilateral
    val width = ((widthTop + widthBottom) / 2)
    val height = ((heightRight + heightLeft) / 2)

    // The text is fitted into a box of the averaged size, truncated to Int, and the returned size
    // is read as sp and converted to pixels below.
    var textSize = getAutofitTextSize(
        completeResult.transResponse!!.result!!.texts!![index],
        textOverPaint,
        Rect(0, 0, width.toInt(), height.toInt()),
        MAX_TEXT_SIZE,
        render.context
    )
    textOverPaint.textSize =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize.toFloat(),
            render.context.resources.displayMetrics
        )
    val drawText = completeResult.transResponse!!.result!!.texts!![index]
    // split the translation into lines that fit the block width
    val staticLayout = StaticLayout(drawText, textOverPaint, width.toInt(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
    // Lines wrap at the averaged edge width, not at the rect width.
    for (i in 0 until staticLayout.lineCount) {
        // midpoint of this line's slice on the left edge (A-D)
        mTextPath.reset()
        mTextPath.moveTo(
            ptA.toFloat(),
            ptAY.toFloat()
        )
        mTextPath.lineTo(
            ptD.toFloat(),
            ptDY.toFloat()
        )
        mPm.setPath(mTextPath, false)
        val eachLenLeft = (heightLeft / staticLayout.lineCount)
        val mTextFirstPathLeft = Path()
        mPm.getSegment(
            (i * eachLenLeft).toFloat(),
            min((i * eachLenLeft).toFloat() + eachLenLeft.toFloat(), mPm.length),
            mTextFirstPathLeft,
            true
        )
        // Pointing the measure at the slice lets getPosTan at half its length return the slice
        // midpoint.
        mPm.setPath(mTextFirstPathLeft, false)
        val posFirstLeft = FloatArray(2)
        mPm.getPosTan(
            mPm.length / 2,
            posFirstLeft,
            null
        )

        // midpoint of this line's slice on the right edge (B-C)
        mTextPath.reset()
        mTextPath.moveTo(
            ptB.toFloat(),
            ptBY.toFloat()
        )
        mTextPath.lineTo(
            ptC.toFloat(),
            ptCY.toFloat()
        )
        mPm.setPath(mTextPath, false)
        val eachLenRight = (heightRight / staticLayout.lineCount)
        // The left slice path is reused for the right edge, and the reset clears the left slice
        // before the right segment is written into it.
        mTextFirstPathLeft.reset()
        mPm.getSegment(
            (i * eachLenRight).toFloat(),
            min((i * eachLenRight).toFloat() + eachLenRight.toFloat(), mPm.length),
            mTextFirstPathLeft,
            true
        )
        mPm.setPath(mTextFirstPathLeft, false)
        val posFirstRight = FloatArray(2)
        mPm.getPosTan(
            mPm.length / 2,
            posFirstRight,
            null
        )
        // The path runs left to right, so drawTextOnPath lays the glyphs in reading order and
        // follows any tilt of the edges.
        val centerPath = Path()
        centerPath.moveTo(
            posFirstLeft[0].toFloat(),
            posFirstLeft[1].toFloat()
        )
        centerPath.lineTo(
            posFirstRight[0].toFloat(),
            posFirstRight[1].toFloat()
        )
        // The substring bounds come from the layout, so any trailing spaces or newline of a
        // wrapped line stay in it.
        val textLineStr = StringBuilder(drawText.substring(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)))
        // vertically center the text on the line path
        val f = textOverPaint.fontMetrics
        // Blocks render in parallel into the same bitmap, so each draw holds the bitmap's lock.
        synchronized(renderSource) {
            // The vOffset moves the baseline by half the font height minus the descent, which
            // centres the glyphs on the path: top -40 and bottom 10 give 25 - 10 = 15.
            canvasOverBitmap.drawTextOnPath(textLineStr.toString(), centerPath, 0f, ((f.bottom - f.top) / 2 - f.bottom), textOverPaint)
        }
        Log.d("devlog","end render")
    }
}

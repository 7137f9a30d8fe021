/*
 * Draws translated text over each recognized text block directly onto the given bitmap, so the
 * bitmap itself holds the overlay afterwards. Blocks are drawn in parallel on the default
 * dispatcher while the caller blocks until all finish. Each block's four corners form a
 * quadrilateral whose averaged edge lengths size and wrap its translation. Each wrapped line is
 * then laid along a path across that quadrilateral. Translations are matched to blocks by
 * position, so the block's index is used to read the translated texts list.
 */
package com.cylerex.translate.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint.ANTI_ALIAS_FLAG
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

class TranslatorRender(val context: Context) : Render {

    /**
     * Blocks the calling thread until every block is drawn; it throws if the OCR result,
     * translation response, its result or its texts are null, or if there are fewer texts than
     * blocks.
     */
    override fun renderOverlay(renderSource: Bitmap, completeResult: CompleteResult) {
        runBlocking {
            completeResult.ocrResult!!.blocks.mapIndexed { index: Int, block: Block ->
                async(Dispatchers.Default) {

                    // The canvas, paint, path and measure are created per block, so coroutines
                    // share no mutable drawing state except the bitmap.
                    val canvas = Canvas(renderSource)
                    val paint = TextPaint(ANTI_ALIAS_FLAG)
                    val p = Path()
                    paint.color = Color.BLACK
                    val measure = PathMeasure()
                    Log.d("cjslog", "start render")
                    //有4个角落的坐标，但是有些坐标是没有的，因此要逐个判断
                    val rect = block.rect
                    // Corner 0 falls back to the rectangle's top-left, 1 to top-right, 2 to
                    // bottom-right and 3 to bottom-left, each independently, so a list holding
                    // only two corners mixes detected and box points.
                    val border01X = if (block.blockCorners.getOrNull(0) != null) block.blockCorners[0].x else rect.left
                    val border01Y = if (block.blockCorners.getOrNull(0) != null) block.blockCorners[0].y else rect.top

                    val border02X = if (block.blockCorners.getOrNull(1) != null) block.blockCorners[1].x else rect.right
                    val border02Y = if (block.blockCorners.getOrNull(1) != null) block.blockCorners[1].y else rect.top

                    val border03X = if (block.blockCorners.getOrNull(2) != null) block.blockCorners[2].x else rect.right
                    val border03Y = if (block.blockCorners.getOrNull(2) != null) block.blockCorners[2].y else rect.bottom

                    val border04X = if (block.blockCorners.getOrNull(3) != null) block.blockCorners[3].x else rect.left
                    val border04Y = if (block.blockCorners.getOrNull(3) != null) block.blockCorners[3].y else rect.bottom

                    // Straight-line edge lengths; for a tilted block these differ from the
                    // rectangle's sides, e.g. corners (0,0) and (30,40) give an edge of 50.
                    val border01to02 = kotlin.math.sqrt(
                        (border01X - border02X).toDouble().pow(2.0) +
                                (border01Y - border02Y).toDouble().pow(2.0)
                    )
                    val border02to03 = kotlin.math.sqrt(
                        (border02X - border03X).toDouble().pow(2.0) +
                                (border02Y - border03Y).toDouble().pow(2.0)
                    )
                    val border03to04 = kotlin.math.sqrt(
                        (border03X - border04X).toDouble().pow(2.0) +
                                (border03Y - border04Y).toDouble().pow(2.0)
                    )
                    val border04to01 = kotlin.math.sqrt(
                        (border01X - border04X).toDouble().pow(2.0) +
                                (border01Y - border04Y).toDouble().pow(2.0)
                    )

                    // Opposite edges are averaged, so a trapezoid with top 100 and bottom 80 is
                    // fitted as 90 wide.
                    val width = (border01to02 + border03to04) / 2
                    val height = (border02to03 + border04to01) / 2
                    val textSize = getAutofitTextSize(
                        completeResult.transResponse!!.result!!.texts!![index],
                        paint,
                        Rect(0, 0, width.toInt(), height.toInt()),
                        MAX_TEXT_SIZE,
                        context
                    )

                    // The fitted size is treated as sp and converted to pixels with the display's
                    // metrics.
                    paint.textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        textSize.toFloat(),
                        context.resources.displayMetrics
                    )
                    val text = completeResult.transResponse!!.result!!.texts!![index]
                    // Lines wrap at the averaged edge width that the text size was fitted to.
                    val staticLayout = StaticLayout(
                        text,
                        paint,
                        width.toInt(),
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        0f,
                        false
                    )

                    //每行文字沿左右两边对应分段中点的连线绘制
                    (0 until staticLayout.lineCount).forEach { line: Int ->
                        p.reset()
                        p.moveTo(border01X.toFloat(), border01Y.toFloat())
                        p.lineTo(border04X.toFloat(), border04Y.toFloat())
                        measure.setPath(p, false)

                        val dL = border04to01 / staticLayout.lineCount
                        val dst = Path()
                        // The end is clamped to the path length so float rounding never asks for a
                        // segment past the edge.
                        measure.getSegment(
                            (line * dL).toFloat(),
                            min((line * dL).toFloat() + dL.toFloat(), measure.length),
                            dst,
                            true
                        )
                        measure.setPath(dst, false)

                        val p1 = FloatArray(2)
                        // The slice's midpoint starts this line's text path; the right edge from
                        // corner 1 to corner 2 gives the end point the same way.
                        measure.getPosTan(measure.length / 2, p1, null)

                        p.reset()
                        p.moveTo(border02X.toFloat(), border02Y.toFloat())
                        p.lineTo(border03X.toFloat(), border03Y.toFloat())
                        measure.setPath(p, false)

                        dst.reset()
                        val dR = border02to03 / staticLayout.lineCount
                        measure.getSegment(
                            (line * dR).toFloat(),
                            min((line * dR).toFloat() + dR.toFloat(), measure.length),
                            dst,
                            true
                        )
                        measure.setPath(dst, false)
                        val p2 = FloatArray(2)
                        measure.getPosTan(measure.length / 2, p2, null)


                        val textPath = Path()
                        textPath.moveTo(p1[0], p1[1])
                        textPath.lineTo(p2[0], p2[1])

                        // Slicing by the layout's line offsets keeps any trailing space or newline
                        // that ends a wrapped line.
                        val stringBuilder = StringBuilder(text.substring(staticLayout.getLineStart(line), staticLayout.getLineEnd(line)))
                        val fm = paint.fontMetrics
                        // Draw calls from parallel blocks are serialized on the bitmap, since they
                        // all write into the same pixels.
                        synchronized(renderSource) {
                            // The vertical offset moves the baseline so the font box is centered
                            // on the path; with top -20 and bottom 5 it is 12.5 - 5 = 7.5.
                            canvas.drawTextOnPath(stringBuilder.toString(), textPath, 0f, (fm.bottom - fm.top) / 2 - fm.bottom, paint)
                        }

                        Log.d("cjslog", "end render")
                    }
                }
            }.awaitAll()
        }
    }

}

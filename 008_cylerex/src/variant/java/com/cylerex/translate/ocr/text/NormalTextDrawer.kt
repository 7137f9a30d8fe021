/*
 * Draws translated text onto a render source's bitmap, one OCR block at a time. For the block at
 * each index it takes the color and the translation at that same index. It picks an autofit size,
 * converts that size from sp to pixels, wraps the text to the block's width and draws it from the
 * block's top-left corner. One paint object is reused and changed for every block. The bitmap is
 * drawn on in place and returned, or null comes back when the source has no bitmap.
 */
package com.cylerex.translate.ocr.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue

import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.MAX_TEXT_SIZE
import com.cylerex.translate.base.utils.getAutofitTextSize
import com.cylerex.translate.ocr.TextDrawer
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.result.OcrResult

class NormalTextDrawer(val context: Context): TextDrawer {

    /**
     * Shared by all blocks, with color and size overwritten on each pass, so nothing carries over
     * from one block to the next.
     */
    private var mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(
        renderSource: RenderSource,
        frameMetadata: FrameMetadata,
        ocrResult: OcrResult,
        transResult: List<String?>
    ): Bitmap? {
        return handleVisionTextToBitmap(
            renderSource, ocrResult, frameMetadata, transResult)
    }

    private fun handleVisionTextToBitmap(
        renderSource: RenderSource,
        ocrResult: OcrResult,
        metadata: FrameMetadata,
        transResult: List<String?>
    ): Bitmap? {
        renderSource.bitmap?.apply {
            val canvas = Canvas(this)
            // Blocks, colors and translations are matched by index, so colors and transResult need
            // at least as many entries as there are blocks.
            ocrResult.blocks.forEachIndexed { index, labRect ->
                mTextPaint.color = renderSource.colors[index]
                val rect = labRect.rect
                // A null translation becomes an empty layout, which leaves the block's area blank.
                val text = transResult[index] ?: ""
                val textSize = getAutofitTextSize(text, mTextPaint, rect,
                    MAX_TEXT_SIZE, context)
                // The autofit result is read as sp and scaled by the display's scaled density, so
                // 12 at scaled density 2.0 gives 24 px.
                mTextPaint.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize.toFloat(),
                    context.resources.displayMetrics
                )

                // Lines wrap at the block width with no extra spacing, and height is not capped,
                // so long text can run below the rect.
                val textLayout = StaticLayout(
                    text, mTextPaint, rect.width(), Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true
                )
                // Save and restore undo the translate, so the next block is again positioned from
                // the canvas origin.
                canvas.save()
                canvas.translate(rect.left.toFloat(), rect.top.toFloat())
                textLayout.draw(canvas)
                canvas.restore()
            }
            return renderSource.bitmap
        }
        return null
    }
}

/*
 * Draws translated text in black straight onto the recognized text blocks of a bitmap, without
 * first covering the original pixels. draw hands off to handleVisionTextToBitmap. For each block,
 * that method sizes the text with getAutofitTextSize, wraps it to the block width with
 * StaticLayout and paints it from the block's top-left corner. It returns the same bitmap, or null
 * when the source has none.
 */
package com.cylerex.translate.ocr.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import com.cylerex.translate.base.utils.MAX_TEXT_SIZE
import com.cylerex.translate.base.utils.getAutofitTextSize
import com.cylerex.translate.ocr.TextDrawer
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.result.OcrResult

class NormalTextDrawer(val context: Context): TextDrawer {

    private var mTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(
        renderSource: RenderSource,
        ocrResult: OcrResult,
        transResult: List<String?>
    ): Bitmap? {
        return handleVisionTextToBitmap(renderSource, ocrResult, transResult)
    }

    private fun handleVisionTextToBitmap(
        renderSource: RenderSource,
        ocrResult: OcrResult,
        transResult: List<String?>
    ): Bitmap? {
        if (renderSource.bitmap != null) {
            val canvas = Canvas(renderSource.bitmap!!)
            // transResult is read by block index, so it needs an entry for every block; a null
            // entry becomes an empty string and draws no text.
            ocrResult.blocks.forEachIndexed { index, block ->
                mTextPaint.color = Color.BLACK
                val rect = block.rect
                val textSize = getAutofitTextSize(transResult[index]?:"", mTextPaint, rect, MAX_TEXT_SIZE, context)
                // The size is taken as sp and scaled to pixels with the display metrics, so text
                // appears larger on denser screens.
                mTextPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    textSize.toFloat(), context.resources.displayMetrics)
                val mTextLayout = StaticLayout(
                    transResult[index]?:"", mTextPaint, rect.width(),
                    Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true
                )
                // The canvas state is restored after each block, so the shift to this block's
                // corner does not offset the next one.
                canvas.save()
                canvas.translate(rect.left.toFloat(), rect.top.toFloat())
                mTextLayout.draw(canvas)
                canvas.restore()
            }
            return renderSource.bitmap
        }
        return null
    }
}

/*
 * Draws translated strings directly onto the render source's bitmap, one string per OCR block,
 * paired by index. For each block, the text size is fitted to the block's rect and then converted
 * from sp to pixels. The text is wrapped to the rect's width and drawn in black from the rect's
 * top-left corner. It returns that same bitmap, or null when the source has none.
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
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.MAX_TEXT_SIZE
import com.cylerex.translate.base.utils.getAutofitTextSize
import com.cylerex.translate.ocr.TextDrawer
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult

class NormalTextDrawer(val context: Context): TextDrawer {

    /**
     * A single paint is reused for all blocks; its colour and size are reset for each block.
     */
    private var mTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG);

    override fun  draw(
        renderSource: RenderSource,
        frameMetadata: FrameMetadata,
        ocrResult: OcrResult,
        transResult:List<String>
    ): Bitmap? {
        //目前只做 visionText处理
        val bitmap=handleVisionTextToBitmap(
            renderSource,
            ocrResult,
            frameMetadata,
            transResult
        )
        return bitmap
    }

    private fun handleVisionTextToBitmap(
        renderSource: RenderSource,
        ocrResults: OcrResult,
        frameMetadata: FrameMetadata,
        translateResult:List<String>
    ): Bitmap? {
        //把ocrText上翻译结果绘制到图片上
        if (renderSource.bitmap == null) {
            return null
        }
        val  bitmap =renderSource.bitmap!!
        // The canvas wraps the source bitmap itself, so the bitmap must be mutable and is changed
        // in place.
        val canvas = Canvas(bitmap)
        //绘制文字
        ocrResults.blocks.forEachIndexed { index: Int, b: Block ->
            mTextPaint!!.color=Color.BLACK
            val rect=b.rect
            // translateResult needs at least as many entries as there are blocks; if it has fewer,
            // the lookup throws.
            val textSize=getAutofitTextSize(
                translateResult[index]?:"",
                mTextPaint!!,
                rect,
                MAX_TEXT_SIZE,
                context
            )
            // The fitted size is read as sp. For example, 12 sp at a scaled density of 2.0 becomes
            // 24 px.
            mTextPaint!!.textSize= TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize.toFloat(),
                context.resources.displayMetrics
            )
            // Lines wrap at the rect's width, but the height is not limited, so long text can run
            // below the block.
            val staticLayout = StaticLayout(
                translateResult[index]?:"",
                mTextPaint!!,
                rect.width(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                true
            )
            // save and restore undo each translate, so block offsets do not add up across blocks.
            canvas.save()
            canvas.translate(rect.left.toFloat(), rect.top.toFloat())
            staticLayout.draw(canvas)
            canvas.restore()
        }
        return renderSource.bitmap
    }


}

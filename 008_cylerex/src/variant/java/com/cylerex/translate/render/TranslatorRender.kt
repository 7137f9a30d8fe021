/*
 * Prepares and finishes a translation overlay for a recognizer's frame. analyzeOcrResult rotates
 * the captured bitmap by the frame's rotation and gives it to the analyzer. It then takes one text
 * color per block rect and a bitmap with the text areas removed, and frees the analyzer and the
 * rotated copy. renderOverlay has the analyzer's text drawer write the translations onto that
 * bitmap. It then rotates the result by the negated angle so it matches the original orientation.
 * Both Glide calls block the calling thread until the transformed bitmap is ready.
 */
package com.cylerex.translate.render

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.cylerex.translate.base.utils.RotateTransformation
import com.cylerex.translate.ocr.IAnalyzer
import com.cylerex.translate.ocr.Recognizer
import com.cylerex.translate.ocr.datasource.RenderSource
import com.cylerex.translate.ocr.result.Block

import android.graphics.Rect

class TranslatorRender(val context: Context, private val photoAnalyzer: IAnalyzer): Render {

    override fun analyzeOcrResult(bitmap: Bitmap, translator: Recognizer): RenderSource {
        // The !! throws when the recognizer has no frame metadata, whereas renderOverlay returns
        // null in that case.
        val rotation = translator.frameMetadata!!.rotation
        val resizeBitmap = Glide.with(context)
            .asBitmap()
            .load(bitmap)
            .transform(RotateTransformation(rotation))
            .submit()
            .get()
        // The analyzer works on the rotated bitmap, so block rects are applied in that rotated
        // frame.
        photoAnalyzer.initialize(resizeBitmap)
        val rects = checkNotNull(translator.history).blocks

        // The text drawer looks up these colors by block position, so they must line up with the
        // rect order.
        val textColorArray = photoAnalyzer.analyzeTextColor(rects.transformRectsToArray())

        val bitmapWithoutText = photoAnalyzer.postAnalyzeArea(rects.transformRectsToArray())

        // Both analyses have finished by this point, so the analyzer and the rotated input can be
        // freed.
        photoAnalyzer.release()
        resizeBitmap.recycle()
        return RenderSource(bitmapWithoutText, textColorArray)

    }

    /**
     * Collects each block's rect in list order into an array.
     */
    private fun List<Block>.transformRectsToArray(): Array<Rect> {
        val rects = ArrayList<Rect>()
        forEach { rects.add(it.rect) }
        return rects.toTypedArray()
    }

    override fun renderOverlay(
        renderSource: RenderSource,
        transResult: List<String?>,
        translator: Recognizer
    ): Bitmap? {
        val textDrawer = photoAnalyzer.textDrawer
        val frameMetadata = translator.frameMetadata ?: return null
        val history = translator.history ?: return null
        val originBitmap = textDrawer.draw(
            renderSource, frameMetadata, history, transResult)

        // Negating the rotation reverses the rotation applied in analyzeOcrResult, so 90 becomes
        // -90.
        val rotationAngle = -(translator.frameMetadata ?: return null).rotation
        val builder = Glide.with(context)
            .asBitmap()
        if (originBitmap == null) return null
        val bitmap = builder
            .load(originBitmap)
            .transform(RotateTransformation(rotationAngle))
            .submit()
            .get()
        // The drawn source bitmap is recycled only after the rotated result has been fetched.
        originBitmap.recycle()
        return bitmap
    }

}

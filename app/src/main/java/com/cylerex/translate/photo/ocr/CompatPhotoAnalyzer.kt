/*
 * Fills each stub's rectangle in white on a new mWidth by mHeight ARGB bitmap; stub bitmaps,
 * corners and line points are ignored, and recycle has nothing to free.
 */
package com.cylerex.translate.photo.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class CompatPhotoAnalyzer : PhotoAnalyzer() {
    private val mPaint: Paint = Paint()

    companion object : CompanionBase()

    override fun generateBgBitmap(rects: Array<AnalyzerStub>): Bitmap? {
        // mWidth and mHeight must be positive first, because createBitmap rejects zero sizes.
        val bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        mPaint.color = Color.WHITE
        canvas.save()
        rects.forEach {
            canvas.drawRect(it.rect!!, mPaint)
        }
        canvas.restore()
        return bitmap
    }


    override fun recycle() {
    }
}

/*
 * Keeps the bitmap passed to initialize and returns it from postAnalyzeArea whatever rects are
 * given, or null before initialize. It reports black as the text colour and hands out a
 * CompatTextDrawer built from the context.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.cylerex.translate.ocr.text.CompatTextDrawer

class CompatPhotoAnalyzer(context: Context) : IAnalyzer {

    private val mTextDrawer: CompatTextDrawer = CompatTextDrawer(context)
    private var mBitmap: Bitmap? = null

    override fun initialize(bitmap: Bitmap) {
        mBitmap = Bitmap.createBitmap(bitmap)
    }

    override fun release() {
    }

    override fun postAnalyzeArea(rects: Array<Rect>): Bitmap? {
        return mBitmap
    }

    override fun getTextDrawer(): TextDrawer {
        return mTextDrawer
    }

    override fun analyzeTextColor(rects: Array<Rect>): IntArray {
        // One entry per rect, all black; an empty array gives an empty result.
        return IntArray(rects.size) {
            Color.BLACK
        }
    }
}

/*
 * Implements IAnalyzer by keeping the bitmap passed to initialize and handing it back unchanged
 * from postAnalyzeArea; text drawing uses a CompatTextDrawer.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.cylerex.translate.ocr.text.CompatTextDrawer

class PhotoAnalyzerCompat(context: Context) : IAnalyzer {

    private val mTextDrawer = CompatTextDrawer(context)
    private var mOriginBitmap: Bitmap? = null

    override fun getTextDrawer(): TextDrawer {
        return mTextDrawer
    }

    override fun initialize(bitmap: Bitmap) {
        mOriginBitmap = bitmap
    }

    override fun release() {

    }

    /**
     * Ignores rects; returns null until initialize has been called.
     */
    override fun postAnalyzeArea(rects: Array<Rect>): Bitmap? {
        return mOriginBitmap
    }

}

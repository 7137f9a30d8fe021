/*
 * Finds text box rectangles in a bitmap through native code and caches them; getTextRegions
 * returns null until setImage has run.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Rect

class OcrController : IOcrController {
    companion object {
        init {
            System.loadLibrary("opencv_java4")
            System.loadLibrary("imgprocessor")
        }
    }

    private external fun nativeGetBoxRects(bitmap: Bitmap): Array<Rect>

    private var rectResults: List<Rect>? = null

    override fun setImage(bitmap: Bitmap) {
        // Each call replaces the earlier result with a new List built from the native array.
        rectResults = nativeGetBoxRects(bitmap).map {
            it
        }
    }

    override fun getTextRegions(): List<Rect>? {
        return rectResults
    }

    override fun clearImage() {

    }

    override fun destroy() {

    }
}

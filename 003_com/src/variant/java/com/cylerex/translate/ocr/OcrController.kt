/*
 * Finds text box rectangles in a bitmap with native code and keeps them for later reads. The
 * OpenCV and imgprocessor libraries load when the class first loads. setImage must run first, or
 * getTextRegions returns null.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Rect

class OcrController : IOcrController {
    private var rectResults: List<Rect>? = null

    override fun setImage(bitmap: Bitmap) {
        // Each call replaces the earlier rectangles.
        rectResults = nativeGetBoxRects(bitmap).toMutableList()
    }

    override fun getTextRegions(): List<Rect>? {
        return rectResults
    }

    override fun clearImage() {
    }

    override fun destroy() {
    }

    private external fun nativeGetBoxRects(bitmap: Bitmap): Array<Rect>

    companion object {
        init {
            System.loadLibrary("opencv_java4")
            System.loadLibrary("imgprocessor")
        }
    }
}

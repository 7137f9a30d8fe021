/*
 * Base contract for analyzers that draw AnalyzerStub regions into an mWidth by mHeight bitmap and
 * free resources through recycle, with mRecycled recording that state.
 */
package com.cylerex.translate.photo.ocr

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF

abstract class PhotoAnalyzer {
    abstract fun generateBgBitmap(stubs: Array<AnalyzerStub>): Bitmap?
    abstract fun recycle()

    var mHeight: Int = 0
    var mWidth: Int = 0
    var mRecycled: Boolean = false

    data class AnalyzerStub(public var bitmap: Bitmap?, val rect: RectF?, val blockCorners: Array<Point?>?, val linePoints: Array<Array<Point>?>?) {
        override fun toString(): String {
            return "AnalyzerStub(bitmap=$bitmap, rect=$rect, blockCorners=$blockCorners, linePoints=${linePoints.contentToString()})"
        }

        /**
         * Called after compositing so the stub no longer holds the bitmap; the Bitmap is not
         * recycled.
         */
        fun clearBitmap() {
            this.bitmap = null;
        }
    }


    abstract class CompanionBase;
}

/*
 * Builds an image from native OpenCV-based processing for the OCR analyzer. The companion loads
 * the native libraries, creates analyzers from a source bitmap and exposes Base64 and compression
 * helpers. Each instance owns a native handle. generateBgBitmap asks native code for one bitmap
 * per rectangle and pastes each into a full-size canvas, and recycle releases the handle once.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * mNativePtr is the native handle; every native call on an instance passes it back.
 */
class CvPhotoAnalyzer private constructor(private val mNativePtr: Long): PhotoAnalyzer() {
    companion object : PhotoCreator() {
        /**
         * Runs when the companion is first used, so both libraries are loaded before any external
         * function is called.
         */
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        @JvmStatic
        private external fun nativeRecycle(ptr: Long)

        @JvmStatic
        private external fun nativeGenBitmap(ptr: Long, area: Rect): Bitmap

        @JvmStatic
        private external fun nativeCreate(bitmap: Bitmap): PhotoAnalyzer

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap): String
        @JvmStatic
        private external fun nativeCompressBitmap(bitmap: Bitmap):Bitmap
        fun getBase64String(bitmap: Bitmap):String?{
            return getBase64Native(bitmap)
        }
        fun compressBitmap(bitmap: Bitmap):Bitmap{
            return  nativeCompressBitmap(bitmap)
        }

        /**
         * Analyzer creation is handed entirely to native code, which returns the finished
         * PhotoAnalyzer.
         */
        override fun createAnalyzerInner(source: Bitmap): PhotoAnalyzer {
            return nativeCreate(source)
        }
    }

    override fun recycle() {
        // The mRecycled flag makes repeated calls harmless, so the native handle is released at
        // most once.
        if (!this.mRecycled) {
            nativeRecycle(mNativePtr)
            mRecycled = true
        }
    }

    override fun generateBgBitmap(rects: Array<Rect>): Bitmap? {
        // After recycle the native handle may no longer be valid, so generation is refused.
        if (mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }
        val bitmapDeffer = mutableListOf<Deferred<AnalyzerStub?>>()
        // The async blocks inherit runBlocking's event loop on the calling thread, so the native
        // calls run one after another, and this method blocks until all pieces are drawn.
        return runBlocking {
            rects.forEach { rect ->
                bitmapDeffer.add(async {
                    AnalyzerStub(nativeGenBitmap(mNativePtr, rect), rect)
                })
            }

            // The canvas matches the analyzer's full mWidth by mHeight. Pieces are drawn in the
            // order of rects, so a later rectangle overwrites an earlier overlapping one.
            val bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            bitmapDeffer.forEach { def ->
                val result = def.await()?.bitmap
                if (result != null) {
                    val rect = def.await()?.rect
                    val srcRect = null
                    if (rect != null) {
                        // A null source rect draws the whole piece, scaled into rect.
                        canvas.drawBitmap(result, srcRect, rect, null)
                        // The piece is recycled as soon as it has been copied onto the canvas, so
                        // it must not be used afterwards.
                        result.recycle()
                    }
                }

            }

            bitmap
        }
    }
}

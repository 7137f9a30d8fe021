/*
 * Wraps a native image-processing object, held by its address, for photo OCR. initialize builds it
 * from a bitmap, postAnalyzeArea asks native code for a bitmap per rect, and release frees it.
 * mNativeAddr and mRecycled are shared across these calls, so initialize must come first and area
 * generation throws after release. Text colors are fixed, and drawing goes to a NormalTextDrawer.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log

import androidx.annotation.Keep

import com.cylerex.translate.ocr.text.NormalTextDrawer

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class PhotoAnalyzer(context: Context) : IAnalyzer {
    private val mTextDrawer = NormalTextDrawer(context)
    private var mNativeAddr: Long = 0
    /**
     * True until initialize succeeds and again after release; it guards both the native free and
     * area generation.
     */
    private var mRecycled = true
    /**
     * Stored for native code, which reads it back through getSourceConfig.
     */
    private var sourceConfig:Bitmap.Config? = null


    override fun getTextDrawer(): TextDrawer {
        return mTextDrawer
    }

    /**
     * 由 jni 调用，获取源图片的 config
     */
    @Keep
    fun getSourceConfig(): Bitmap.Config? {
        Log.d("cjslog", "from jni call")
        return sourceConfig
    }

    override fun initialize(bitmap: Bitmap) {
        // Native code returns 0 on failure; the analyzer then stays recycled, so a later release
        // does nothing.
        mNativeAddr = initializeNative(bitmap)
        if (mNativeAddr == 0L) {
            throw RuntimeException("can't initialize photo analyze object")
        }
        mRecycled = false
        sourceConfig = bitmap.config
    }

    override fun release() {
        // A second release is a no-op, so the same native address is never freed twice.
        if (!mRecycled) {
            nReleaseNative(mNativeAddr)
            mRecycled = true
        }
    }

    external fun generateBitmapNative(areas: Rect): Bitmap?

    override fun analyzeTextColor(rects: Array<Rect>): IntArray {
        val size = rects.size
        val result = IntArray(size)
        // Every entry is opaque black: 0xff000000 as Int is -16777216; an empty array gives an
        // empty result.
        for (i in 0 until size) {
            result[i] = 0xff000000.toInt()
        }
        return result
    }

    private fun generateBgBitmap(rects: Array<Rect>): Bitmap? {
        if (mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }
        // Starts one async native call per rect and blocks the caller until each is awaited in
        // order; with no rects the result stays null.
        return runBlocking {
            val bitmapDeffer: MutableList<Deferred<Bitmap?>> = ArrayList()
            for (rect in rects) {
                bitmapDeffer.add(async { generateBitmapNative(rect) })
            }
            var result: Bitmap? = null
            for (bitmap in bitmapDeffer) {
                result = bitmap.await()
            }
            result
        }
    }

    override fun postAnalyzeArea(rects: Array<Rect>): Bitmap? {
        return generateBgBitmap(rects)
    }

    private external fun initializeNative(bitmap: Bitmap): Long

    private external fun nReleaseNative(addr: Long)

    private external fun convert64ToBitmap(base64: String?): Bitmap?

    companion object {
        // Runs when the class is initialized, so both libraries are loaded before any external
        // method here is called.
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        @JvmStatic
        external fun preprocessor(bitmap: Bitmap): Bitmap?

        @JvmStatic
        private external fun getBase64Native(bmp: Bitmap?): String?

        fun getBase64String(bitmap:Bitmap) : String? {

            val toBase64Srt = getBase64Native(bitmap)

            return toBase64Srt
        }
    }
}

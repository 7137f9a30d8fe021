/*
 * Wraps a native image analyzer that builds a background bitmap for given text areas and reports
 * text and background colors. initialize creates the native object and must come before
 * postAnalyzeArea. release frees it once and marks the analyzer recycled, so later postAnalyzeArea
 * calls throw. Text drawing is handed to a NormalTextDrawer.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log

import androidx.annotation.Keep

import com.cylerex.translate.ocr.text.NormalTextDrawer

class PhotoAnalyzer(context: Context) : IAnalyzer {
    companion object {
        /**
         * Both native libraries load when the companion is first initialized, before any external
         * function can run.
         */
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        @JvmStatic
        external fun preprocessor(bitmap: Bitmap): Bitmap?

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap): String

        fun getBase64String(bitmap: Bitmap): String? {
            return getBase64Native(bitmap)
        }
    }


    override val textDrawer: TextDrawer
        get() = mTextDrawer
    /**
     * Address of the native object; initialize treats 0 as failure.
     */
    private var mNativeAddr: Long = 0
    /**
     * Starts true and is set again by release, so release frees the native object at most once and
     * generateBgBitmap refuses to use it afterwards.
     */
    private var mRecycled = true
    private val mTextDrawer: NormalTextDrawer = NormalTextDrawer(context)

    /**
     * Holds the config of the bitmap passed to initialize; the getter logs every read.
     */
    @Keep
    var sourceConfig: Bitmap.Config? = null
        get() {
            Log.d("ocrlog", "from jni call");
            return field;
        }
        private set

    override fun initialize(bitmap: Bitmap) {
        mNativeAddr = initializeNative(bitmap)
        if (mNativeAddr == 0L) {
            throw RuntimeException("can't initialize photo analyze object")
        }
        mRecycled = false
        sourceConfig = bitmap.config
    }

    override fun release() {
        if (!mRecycled) {
            nReleaseNative(mNativeAddr)
            mRecycled = true
        }
    }

    private fun generateBgBitmap(rects: Array<Rect>): Bitmap? {
        if (mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }
        return generateBitmapNative(rects)
    }

    override fun postAnalyzeArea(rects: Array<Rect>): Bitmap? {
        return generateBgBitmap(rects)
    }

    override fun analyzeTextColor(rects: Array<Rect>): IntArray {
        return nTextColor(rects);
    }


    /**
     * areas： 后台每一个文本区域的宽高坐标值
     */
    private external fun generateBitmapNative(areas: Array<Rect>): Bitmap?
    private external fun convert64ToBitmap(base64: String): Bitmap?

    /**
     * 返回前台每一个文本区域中文本的颜色和背景颜色
     */
    private external fun nTextColor(areas: Array<Rect>): IntArray

    private external fun initializeNative(bitmap: Bitmap): Long

    private external fun nReleaseNative(addr: Long)
}

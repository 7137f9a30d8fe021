/*
 * Wraps a native analysis object built from a bitmap. initialize creates it and keeps its address,
 * postAnalyzeArea asks native code for a background bitmap covering the given rects, and release
 * frees it once. So calls must go initialize, then postAnalyzeArea, then release; before
 * initialize or after release, postAnalyzeArea throws. Text colors come back black without
 * touching native code. The companion offers rotation helpers built on rotateBitmap.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import androidx.annotation.Keep
import com.cylerex.translate.ocr.Utils.rotateBitmap
import com.cylerex.translate.ocr.text.NormalTextDrawer
import com.cylerex.translate.ocr.text.TextRotation

/**
 * 绘制文字背景
 */

class PhotoAnalyzer(context: Context) : IAnalyzer {
    companion object {
        /**
         * Loads both native libraries the first time the companion is used, before any external
         * function can be called.
         */
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        fun getBase64String(bitmap: Bitmap): String? {
            return getBase64Native(bitmap)
        }

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap): String

        @JvmStatic
        external fun preprocessor(bitmap: Bitmap): Bitmap?

        @JvmStatic
        private external fun imageRecify(bitmap: Bitmap): TextRotation

        @JvmStatic
        private external fun revertRotation(
            textRotation: TextRotation,
            resultBitmap: Bitmap
        ): Bitmap

        /**
         * 按给定角度旋转图像，并返回旋转后的图像和宽高信息
         */
        fun analyzeTextRotation(bitmap: Bitmap, degree: Int): TextRotation {
            // The recorded angle is always 0.0, and the width and height are read from the rotated
            // bitmap, not from the input.
            val rotate = rotateBitmap(degree, bitmap)
            return TextRotation(rotate, 0.0, rotate.width, rotate.height)
        }

        /**
         * 还原图像旋转
         */
        fun revertTextRotation(
            textRotation: TextRotation,
            resultBitmap: Bitmap,
            revertDegree: Int
        ): Bitmap {
            // Rotates back by the negated degree. textRotation is not read, so only revertDegree
            // decides the result.
            return rotateBitmap(-revertDegree, resultBitmap)
        }
    }

    private val mTextDrawer = NormalTextDrawer(context)

    private var mNativeAddr: Long = 0L

    /**
     * Stays true until initialize succeeds and becomes true again after release, which keeps the
     * native object from being freed twice or used after it is freed.
     */
    private var mRecycled: Boolean = true

    private var sourceConfig: Bitmap.Config? = null

    override fun getTextDrawer(): TextDrawer {
        return mTextDrawer
    }

    /**
     * 返回分析对象封装的原始图像的config
     */
    @Keep
    fun getSourceConfig(): Bitmap.Config? {
        Log.d("cjslog", "from jni call")
        return sourceConfig
    }

    override fun initialize(bitmap: Bitmap) {
        mNativeAddr = initializeNative(bitmap)
        // A zero address means native setup failed. The flag then stays true, so release will not
        // free it.
        if (mNativeAddr == 0L) throw RuntimeException("can't initialize photo analyze object")
        mRecycled = false
        sourceConfig = bitmap.config
    }

    override fun release() {
        if (!mRecycled) {
            nReleaseNative(mNativeAddr)
            mRecycled = true
        }
    }

    override fun analyzeTextColor(rects: Array<Rect>): IntArray {
        val size = rects.size
        val colors = IntArray(size)
        // Writes one black entry per rect, so an empty array gives an empty result.
        for (i in 0 until size) {
            colors[i] = Color.BLACK
        }
        return colors
    }

    private fun generateBgBitmap(rects: Array<Rect>): Bitmap {
        if (mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }
        return generateBitmapNative(rects)
    }

    override fun postAnalyzeArea(rects: Array<Rect>): Bitmap? {
        return generateBgBitmap(rects)
    }

    private external fun initializeNative(bitmap: Bitmap): Long

    private external fun nTextColor(areas: Array<Rect>): IntArray

    private external fun generateBitmapNative(areas: Array<Rect>): Bitmap

    private external fun convert64ToBitmap(base64: String): Bitmap?

    private external fun nReleaseNative(addr: Long)
}

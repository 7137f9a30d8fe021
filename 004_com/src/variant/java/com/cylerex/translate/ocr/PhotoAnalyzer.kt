/*
 * Wraps a native image analyzer that is tied to one bitmap. initialize passes the bitmap to native
 * code and stores the returned handle; postAnalyzeArea asks native code for a background bitmap of
 * the given rects; release frees the handle. mRecycled enforces that order: postAnalyzeArea throws
 * unless initialize has succeeded and release has not yet run. Text colours are not analysed, and
 * drawing is delegated to a NormalTextDrawer.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import androidx.annotation.Keep
import com.cylerex.translate.ocr.text.NormalTextDrawer

class  PhotoAnalyzer(context:Context): IAnalyzer {

    companion object{

        init {
            // Both libraries load when the companion is first used, before any external function
            // here can be called.
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }

        @JvmStatic
        external fun preprocessor(bitmap: Bitmap):Bitmap?

        fun getBase64String(bitmap: Bitmap):String?{
            return getBase64Native(bitmap)
        }

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap):String?
    }

    private val mTextDrawer= NormalTextDrawer(context)

    /**
     * Holds the config of the last bitmap given to initialize, and is null before that.
     */
    var sourceConfig:Bitmap.Config?=null
        private set
        @Keep
        get() {
            Log.d("cjslog", "from jni call")
            return field
        }

    private var mNativeAddr:Long=0;

    private var mRecycled:Boolean = true

    override fun getTextDrawer():TextDrawer{
        return mTextDrawer
    }

    override fun initialize(bitmap: Bitmap) {
        mNativeAddr=initializeNative(bitmap)
        // A zero handle means native setup failed. mRecycled stays true, so a later release skips
        // the native free.
        if (mNativeAddr==0L) {
            throw RuntimeException("can't initialize photo analyze object")
        }
        mRecycled=false
        sourceConfig=bitmap.config

    }

    override fun release() {
        // The guard ensures the handle is freed only once, however many times release is called.
        if (!mRecycled){
            nReleaseNative(mNativeAddr)
            mRecycled=true
        }
    }

    override fun analyzeTextColor(rects:Array<Rect>):IntArray {
        // every area is drawn in black
        val intArray= IntArray(rects.size){ Color.BLACK };
        return  intArray
    }
    private external fun generateBitmapNative(areas:Array<Rect>): Bitmap
    private external fun convert64ToBitmap(base64:String): Bitmap
    private external fun nTextColor(areas:Array<Rect>):IntArray
    private external fun nReleaseNative(addr:Long)
    private external fun initializeNative(bitmap: Bitmap) :Long

    private fun generateBgBitmap(rects:Array<Rect>):Bitmap{
        // Reached before a successful initialize or after release.
        if (mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }
        return generateBitmapNative(rects)
    }
    override fun postAnalyzeArea(rects:Array<Rect>): Bitmap? {
         return generateBgBitmap(rects)
    }
}

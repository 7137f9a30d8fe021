/*
 * Renders background bitmaps through a native library whose state lives behind mNativePtr. With
 * exactly one stub, the native bitmap is returned directly. Otherwise each stub is rendered
 * concurrently on Dispatchers.Default, and the results are drawn onto one mWidth by mHeight canvas
 * while the calling thread blocks. Calling recycle frees the native state once, and
 * generateBgBitmap throws after that.
 */
package com.cylerex.translate.photo.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect

import androidx.core.graphics.toRect

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

// Instances are created by native code through nativeCreate.
class CvPhotoAnalyzer private constructor(
    private val mNativePtr: Long
) : PhotoAnalyzer() {
    companion object : CompanionBase() {
        @JvmStatic
        private external fun nativeCreate(bdBitmap: Bitmap): PhotoAnalyzer

        @JvmStatic
        private external fun nativeGenBitmap(
            ptr: Long,
            windowRect: Rect,
            bgPoints: Array<Point?>?,
            linePoints: Array<Array<Point>?>?,
        ):Bitmap

        @JvmStatic
        private external fun nativeRecycle(ptr: Long)

        @JvmStatic
        private external fun getBase64Native(bitmap: Bitmap): String;
        @JvmStatic
        private external fun nativeCompressBitmap(bitmap: Bitmap): Bitmap

        /**
         * Both libraries load the first time the companion is touched, before any external
         * function can run.
         */
        init {
            System.loadLibrary("imgprocessor")
            System.loadLibrary("opencv_java4")
        }
    }

    override fun recycle() {
        if(!mRecycled) {
            // mRecycled is set only after the native free, so repeated recycle calls free the
            // pointer once.
            nativeRecycle(mNativePtr)
            mRecycled = true
        }
    }

    override fun generateBgBitmap(stubs: Array<AnalyzerStub>): Bitmap? {
        if(mRecycled) {
            throw IllegalStateException("analyzer has been recycled")
        }

        var deferredList = ArrayList<Deferred<AnalyzerStub>>()
        var drawList = ArrayList<AnalyzerStub>()
        // Zero stubs also take this branch and yield a blank bitmap the size of the canvas.
        if(stubs.size != 1) {
            return runBlocking {
                stubs.forEach {
                    deferredList.add(
                    async(context = Dispatchers.Default) {
                        val nativeBitmap = nativeGenBitmap(mNativePtr, it.rect!!.toRect(), it.blockCorners,
                            it.linePoints)
                        val newStub = AnalyzerStub(nativeBitmap, it.rect, it.blockCorners, it.linePoints)
                        return@async newStub
                            }
                    )

                }

                val bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Awaiting in list order means later stubs are drawn over earlier ones, whatever
                // order the jobs finish in.
                deferredList?.forEach {
                    val awaited = it.await()
                    if(awaited?.bitmap != null) {
                        canvas.drawBitmap(awaited.bitmap!!, 0f, 0f, null)
                        // This drops only the stub copy's reference; the native bitmap itself is
                        // not recycled here.
                        awaited.clearBitmap()
                    }
                }
                return@runBlocking bitmap
            }
        } else {
            return nativeGenBitmap(mNativePtr, stubs[0].rect!!.toRect(), stubs[0].blockCorners,
                stubs[0].linePoints)
        }
    }
}

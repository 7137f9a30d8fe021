/*
 * Captures one frame from a MediaProjection. Each acquire call builds an ImageReader sized to the
 * current width and height. It mirrors the projection into a virtual display that draws to that
 * reader's surface. It then suspends until a listener on the dedicated handler thread resumes it
 * with a Bitmap. stopRecord releases the display and projection from the last acquire, while
 * destroy ends the handler thread.
 */
package com.cylerex.translate.record

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ScreenRecorder(private var mDpi: Int, private var mWidth: Int, private var mHeight: Int): IScreenRecorder {

    companion object {
        private const val TAG = "ScreenRecorder"
    }
    private var mMediaProjection: MediaProjection? = null
    private var mImageReader: ImageReader? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * Image-available callbacks run on this thread, not on the coroutine that called
     * acquireLatestImage.
     */
    private val mHandlerThread = HandlerThread("ScreenRecorder")
    private var mHandler: Handler? = null

    init {
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
    }

    /**
     * Only clears what the latest acquireLatestImage set up; exceptions from release or stop are
     * logged and swallowed, and the fields are left as they were when one is thrown.
     */
    override fun stopRecord() {
        try {
            mVirtualDisplay?.release()
            mMediaProjection?.stop()
            mMediaProjection = null
            mVirtualDisplay = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun destroy() {
        // quitSafely lets already queued callbacks finish, then the looper stops, so callbacks
        // posted to mHandler afterward are not run.
        mHandlerThread.quitSafely()
    }

    override fun setHeight(height: Int) {
        mHeight = height
    }

    override fun setWidth(width: Int) {
        mWidth = width
    }

    override suspend fun acquireLatestImage(projection: MediaProjection): Bitmap? = suspendCancellableCoroutine {
        // Width and height are read at call time, so setWidth and setHeight only affect the next
        // acquire; maxImages of 1 holds a single frame at a time.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1)
        mMediaProjection = projection
        mVirtualDisplay = projection.createVirtualDisplay(
            "$TAG-display", mWidth, mHeight, mDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mImageReader!!.surface, null, null
        )
        // The listener receives the continuation, this recorder and the projection, and is what
        // resumes the suspended call.
        mImageReader!!.setOnImageAvailableListener(AcquireLatestImageListener(it, this, projection), mHandler)
    }
}

/*
 * Turns the next screen-capture frame into a Bitmap, hands it to a suspended caller and then stops
 * recording. Each callback first checks the continuation, so frames that arrive after the first
 * answer are ignored. The reader is closed after that one frame, and if no image can be acquired
 * the caller gets null.
 */
package com.cylerex.translate.record

import android.graphics.Bitmap
import android.media.Image
import android.media.ImageReader
import android.media.ImageReader.OnImageAvailableListener
import android.media.projection.MediaProjection

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AcquireLatestImageListener(
    private val continuation: CancellableContinuation<Bitmap?>,
    private val recorder: ScreenRecorder,
    private val projection: MediaProjection
) : OnImageAvailableListener {

    override fun onImageAvailable(reader: ImageReader) {
        // a frame after the capture has its answer goes unused
        if (!continuation.isActive) return
        // use closes the reader after this one frame. If no image is acquired, the capture
        // resumes with null.
        val bitmap = reader.use {
            // Either exception is logged and handled as if no image were available.
            val image: Image = try {
                it.acquireLatestImage()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                null
            } catch (e: UnsupportedOperationException) {
                e.printStackTrace()
                null
            } ?: return@use null

            val width = image.width
            val height = image.height
            val planes = image.planes
            val buffer = planes[0].buffer
            val pixelStride = planes[0].pixelStride
            val rowStride = planes[0].rowStride
            // The padding is the bytes in each row past the pixel data: width 1080, pixelStride 4
            // and rowStride 4352 give 32.
            val rowPadding = rowStride - pixelStride * width

            // Create bitmap.
            val bitmap =
                Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            bitmap
        }
        continuation.resume(bitmap)
        // Recording stops once the caller has been resumed, whether it received a bitmap or null.
        recorder.stopRecord()
    }
}

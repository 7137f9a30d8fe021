package com.bramerel.translation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowImageReader
import java.io.File
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * The screen under Robolectric, a device stand-in (robolectric.properties applies it to every run):
 * consent given to the capture intent hands out a projection; its virtual display shows the picture
 * file that the setting screen.picture names (else a white screen), posting frames to its surface
 * until the surface goes, and each image that the ImageReader behind it takes carries that picture.
 * A device keeps its real capture.
 */
@Implements(MediaProjectionManager::class)
class ScreenConsentHost {
    @Implementation fun getMediaProjection(resultCode: Int, resultData: Intent): MediaProjection? =
        if (resultCode == Activity.RESULT_OK) Shadow.newInstanceOf(MediaProjection::class.java) else null
}

@Implements(MediaProjection::class)
class ScreenProjectionHost {
    @Implementation fun createVirtualDisplay(
        name: String, width: Int, height: Int, dpi: Int, flags: Int,
        surface: Surface?, callback: VirtualDisplay.Callback?, handler: Handler?,
    ): VirtualDisplay? {
        val picture = File(Settings.get("screen.picture")).takeIf { it.isFile }?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply { drawColor(Color.WHITE); picture?.let { p -> drawBitmap(Bitmap.createScaledBitmap(p, width, height, true), 0f, 0f, null) } }
        }
        if (surface != null) thread(isDaemon = true) {
            while (true) try {
                surface.unlockCanvasAndPost(surface.lockCanvas(null))
                Thread.sleep(50)
            } catch (e: Exception) {
                return@thread
            }
        }
        return null
    }

    @Implementation fun stop() {}

    companion object {
        @Volatile var frame: Bitmap? = null
    }
}

@Implements(className = "android.media.ImageReader\$SurfaceImage")
class ScreenImageHost : ShadowImageReader.ShadowSurfaceImage() {
    private val frame get() = ScreenProjectionHost.frame!!

    @Implementation override fun getWidth() = frame.width
    @Implementation override fun getHeight() = frame.height

    @Implementation fun getPlanes(): Array<Image.Plane> {
        val pixels = ByteBuffer.allocate(frame.byteCount).also { frame.copyPixelsToBuffer(it); it.rewind() }
        return arrayOf(object : Image.Plane() {
            override fun getRowStride() = frame.rowBytes
            override fun getPixelStride() = 4
            override fun getBuffer() = pixels
        })
    }
}

/*
 * Robolectric tests of TestActivity's picture handling, with native graphics so that drawn pixels
 * can be read back. One test calls dealPicture directly. The other goes through the button click,
 * the image-pick result and the two image views. Both draw the same 200×80 white bitmap holding
 * "Hello world" in 28-pixel anti-aliased text in Paint's default colour, black. They judge the
 * outcome by testing pixel channels against thresholds, not by reading the text.
 */
package com.cylerex.translate.test

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import com.bramerel.translation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestActivityTest {
    @Test
    fun dealPictureTakesTheTextOut() {
        val photo = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply { drawColor(Color.WHITE) }
            .drawText("Hello world", 16f, 48f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f })
        // get() without setup() gives the activity instance without running its lifecycle, so
        // dealPicture is called on its own.
        val dealt = Robolectric.buildActivity(TestActivity::class.java).get().dealPicture(photo)
        // Pairing width with height checks both sizes in one assertion: the result must stay
        // 200×80.
        assertEquals(photo.width to photo.height, dealt.width to dealt.height)
        fun pixels(b: Bitmap) = IntArray(200 * 80).also { b.getPixels(it, 0, 200, 0, 0, 200, 80) }
        // Every one of the 16,000 pixels must have red and green above 225, so no dark text may
        // remain; blue is not checked.
        assertTrue(pixels(dealt).all { Color.red(it) > 225 && Color.green(it) > 225 })
        // the original keeps its text
        assertTrue(pixels(photo).any { Color.red(it) < 100 })
    }

    @Test
    fun aPickedImageShowsBesideItsProcessedCopy() {
        // The page is written as a lossless PNG temp file so the pick result can point at it with
        // a file: URI.
        val file = File.createTempFile("page", ".png").apply { deleteOnExit() }
        val photo = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply { drawColor(Color.WHITE) }
            .drawText("Hello world", 16f, 48f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f })
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // setup() runs the lifecycle through resume, so the layout's views exist before the click.
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.button2).performClick()
        // The click must have started an activity for result; its own intent is answered with
        // RESULT_OK and a data URI, as a gallery would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        fun shown(id: Int) = (activity.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap
        val end = System.currentTimeMillis() + 30_000
        // The views may be filled after the result returns, so the loop runs posted main-looper
        // work and sleeps in 20 ms steps until both hold bitmaps, giving up after 30 seconds; the
        // !! below then fail if either is still empty.
        while ((shown(R.id.imageView3) == null || shown(R.id.imageView4) == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        fun dark(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.count { Color.red(it) < 100 }
        // The first view must show text (over 50 pixels with red below 100) and the second none at
        // all, so the processed copy goes to imageView4.
        assertTrue(dark(shown(R.id.imageView3)!!) > 50)
        assertEquals(0, dark(shown(R.id.imageView4)!!))
    }
}

/*
 * Runs CameraPickerActivity with native graphics, so text drawn into a bitmap survives JPEG
 * encoding and can be recognized. The test hands page()'s JPEG straight to the fragment as a taken
 * picture, then waits until the list shows two paragraphs. It selects rows by tap and by long
 * press and drag, and finally reads the blocks returned to the caller in the result intent.
 */
package com.cylerex.translate.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.translation.R
import com.cylerex.translate.camera.CameraPickerFragment
import com.cylerex.translate.ocr.result.OcrTransferWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraPickerActivityTest {
    /** A JPEG of an English page with two paragraphs of two lines. */
    private fun page(): ByteArray {
        val bitmap = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 64f; isAntiAlias = true }
        listOf(120f to "GOOD MORNING", 200f to "DEAR FRIEND", 760f to "SEE YOU", 840f to "AT NOON").forEach { (y, line) ->
            canvas.drawText(line, 30f, y, paint)
        }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }

    /**
     * Waits in real time, draining the main looper every 20 ms, until done() holds or 60 seconds
     * pass. The final assert fails the test on a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun aCapturedPageListsItsParagraphsAndSubmitReturnsTheOnesTappedOrDragged() {
        // Granted before setup so the picker opens without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS_REQUIRED)
        val activity = Robolectric.buildActivity(CameraPickerActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as CameraPickerFragment
        fragment.onPicturetaked(page(), 0)

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { list.childCount == 2 }
        fun row(i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.paragraph_text)
        // Line breaks inside a paragraph may vary, so whitespace is collapsed before the two
        // joined lines are compared.
        assertEquals("GOOD MORNING DEAR FRIEND", row(0).text.toString().replace(Regex("\\s+"), " ").trim())
        val submit = activity.findViewById<TextView>(R.id.submit)

        // a tap selects a paragraph, a second tap unselects it
        row(0).performClick()
        // Submit is enabled while one paragraph is selected and disabled again once none is.
        assertTrue(submit.isEnabled)
        row(0).performClick()
        assertFalse(submit.isEnabled)

        // a long press on the second paragraph and a drag up to the first selects both
        row(1).performLongClick()
        // These are the centre coordinates of the first row. The moves and the release at that
        // height end the drag on it, so both rows are selected.
        val y = list.getChildAt(0).let { (it.top + it.bottom) / 2f }
        listOf(MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, 10f, y, 0))
        }
        submit.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val bundle = shadowOf(activity).resultIntent.getBundleExtra(OCR_RESULT) as Bundle
        val blocks = (bundle.getBinder(OCR_RESULT) as OcrTransferWrapper).blocks
        // The blocks come back as an OcrTransferWrapper binder inside a Bundle, in the same order
        // as the rows.
        assertEquals(listOf(row(0).text, row(1).text), blocks.map { it.text })
    }
}

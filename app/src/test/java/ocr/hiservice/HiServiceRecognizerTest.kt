/*
 * Robolectric tests of HiServiceRecognizer and of the recognizer OcrDispatcher hands out for
 * English, run on pictures drawn by picture(). Each picture is white, 80 pixels high per line plus
 * 40, with 48-pixel black text. The tests check the words read and their order, and that every
 * block box lies inside the picture with four corners and some lines. They also check that a line
 * running off the picture comes back clamped, and that a blank picture gives code 0 and no blocks.
 */
package ocr.hiservice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.cylerex.translate.photo.ocr.OcrDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HiServiceRecognizerTest {
    /** A white picture with [lines] of black text, the first at [x]. */
    private fun picture(width: Int, x: Float, vararg lines: String) = Bitmap.createBitmap(width, 80 * lines.size + 40, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK; textSize = 48f; isAntiAlias = true }
        // Baselines fall at y 80, 160, …, so two lines end well above the bottom of their
        // 200-pixel-high picture.
        lines.forEachIndexed { i, line -> canvas.drawText(line, x, 80f * i + 80, paint) }
    }

    @Test
    fun theDispatchedRecognizerReadsTheBlocksOfAPicture() {
        val bitmap = picture(640, 30f, "HELLO WORLD", "GOOD MORNING")
        val recognizer = OcrDispatcher.dispatchOcrTranslator("en")
        // Each dispatch must give a new recognizer, not a shared one.
        assertNotSame(recognizer, OcrDispatcher.dispatchOcrTranslator("en"))
        val result = runBlocking { recognizer.doOcr(bitmap, "en") }!!

        // The recognizer must keep its last result: getHistory returns the very object doOcr gave.
        assertSame(result, recognizer.getHistory())
        // Blocks may split the lines differently, so the words are compared after joining all
        // block texts and splitting on whitespace; their reading order must still hold.
        val text = result.blocks.joinToString(" ") { it.text }.split(Regex("\\s+"))
        assertEquals(listOf("HELLO", "WORLD", "GOOD", "MORNING"), text)
        result.blocks.forEach {
            // The bounds are loose: left at least 25 for text drawn from x 30, top at least 30,
            // and right and bottom inside the 640×200 picture.
            assertTrue(it.rect.toRect().toString(), it.rect.left >= 25 && it.rect.top >= 30 && it.rect.right < 640 && it.rect.bottom < 200)
            assertEquals(4, it.blockCorners.size)
            assertTrue(it.lines.isNotEmpty())
        }
    }

    @Test
    fun aBlockRunningOffThePictureIsClampedInsideIt() {
        // Drawn from x -8 in a picture only 300 wide, the line starts past the left edge, and the
        // test expects each block to span exactly columns 0 to 299.
        val bitmap = picture(300, -8f, "HELLO WORLD")
        val result = runBlocking { HiServiceRecognizer().doOcr(bitmap, "en") }!!
        assertTrue(result.blocks.isNotEmpty())
        result.blocks.forEach {
            // the clamped rect, also as an android Rect
            assertEquals(Rect(0, it.rect.top, 299, it.rect.bottom), it.rect.toRect())
        }
    }

    @Test
    fun aPictureWithoutTextGivesNoBlocks() {
        // With no lines, picture(200, 0f) is a blank 200×40 bitmap.
        val result = runBlocking { HiServiceRecognizer().doOcr(picture(200, 0f), "en") }!!
        assertEquals(0, result.code)
        assertTrue(result.blocks.isEmpty())
    }
}

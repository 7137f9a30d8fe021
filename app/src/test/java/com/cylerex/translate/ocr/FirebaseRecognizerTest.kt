/*
 * Runs the recognizers OcrDispatcher picks over pictures drawn in the test. Native graphics mode
 * makes drawText put real glyphs on the pixels. Each call goes through await, so the main looper
 * keeps turning while the coroutine waits. The checks cover the recognizer class per language, the
 * result kept as history, block text and rectangles, and the NoContentException messages for blank
 * pictures. They also cover image labels, doOcrOnly, and cloud paragraphs joined into one block.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.imglabel.ImageLabelWorker
import com.cylerex.translate.ocr.exception.NoContentException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirebaseRecognizerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The picture is 640 wide, with an 80-pixel band per line plus 40. Line i's baseline is at y =
     * 80i + 80, from x = 30. Two lines give 640x200 with baselines at 80 and 160, the bounds
     * checked below. No lines give a blank 640x40 picture.
     */
    private fun picture(vararg lines: String) = Bitmap.createBitmap(640, 80 * lines.size + 40, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK; textSize = 48f; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 30f, 80f * i + 80, paint) }
    }

    /** Runs [block] off the main thread while the main looper delivers the recognizer's callbacks. */
    private fun <T> await(block: suspend () -> T): T {
        // The block runs on the IO dispatcher, so it can wait on callbacks while this thread idles
        // the main looper. runBlocking only collects the finished value or rethrows its exception,
        // which is how assertThrows sees NoContentException. There is no timeout.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }

    @Test
    fun theDispatchedRecognizerReadsTheBlocksOfAPicture() {
        val recognizer = OcrDispatcher.dispatchOcrTranslator(app, "en")
        assertTrue(recognizer is FirebaseRecognizer)
        val result = await { recognizer.doOcr(picture("HELLO WORLD", "GOOD MORNING"), "en") }

        assertSame(result, recognizer.history)
        // Splitting the joined text on whitespace makes the check hold however the words are
        // grouped into blocks and lines.
        assertEquals(listOf("HELLO", "WORLD", "GOOD", "MORNING"), result.blocks.joinToString(" ") { it.text }.split(Regex("\\s+")))
        result.blocks.forEach {
            // left >= 25 leaves a margin before x 30, and top >= 30 leaves room for glyph tops
            // above the first baseline at 80.
            assertTrue(it.rect.toString(), it.rect.left >= 25 && it.rect.top >= 30 && it.rect.right <= 640 && it.rect.bottom <= 200)
            assertEquals(4, it.blockCorners.size)
            assertTrue(it.lines.isNotEmpty() && it.lines.all { line -> line.linePoint.size == 4 })
        }
    }

    @Test
    fun aPictureWithoutTextHasNoContent() {
        val e = assertThrows(NoContentException::class.java) { await { FirebaseRecognizer(app).doOcr(picture(), "en") } }
        assertEquals("No content identified", e.message)
    }

    @Test
    fun theLabelsOfAPictureAreTheWordsInIt() {
        val labels = await { ImageLabelWorker(app, picture("APPLE"), "en", "fr").doItemRecognize() }
        assertEquals(listOf("APPLE"), labels.map { it.text })
        assertTrue(labels[0].confidence in 0.4f..1f)

        val e = assertThrows(NoContentException::class.java) { await { ImageLabelWorker(app, picture(), "en", "fr").doItemRecognize() } }
        assertEquals("No object identified", e.message)
    }

    @Test
    fun doOcrOnlyReadsAPictureInEnglish() {
        val result = await { PhotoTranslateController.doOcrOnly(picture("HELLO WORLD")) }
        assertEquals("HELLO WORLD", result.blocks.joinToString(" ") { it.text })
        // no text: an empty result, not an error
        assertTrue(await { PhotoTranslateController.doOcrOnly(picture()) }.blocks.isEmpty())
    }

    @Test
    fun cloudVisionGivesABlockTheTextOfEveryParagraph() {
        // The server must be up before the cloud recognizer chosen for ru sends its request.
        StandInServer.start()
        // one block of two paragraphs, the second one indented
        val page = Bitmap.createBitmap(700, 260, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply { color = Color.BLACK; textSize = 30f; isAntiAlias = true }
            listOf("The first paragraph has a long line", "and a short one.", "The second paragraph starts here", "and ends here too.")
                .forEachIndexed { i, line -> canvas.drawText(line, if (i == 2) 60f else 20f, 50f + 40 * i, paint) }
        }
        val recognizer = OcrDispatcher.dispatchOcrTranslator(app, "ru")
        assertTrue(recognizer is GoogleRecognizer)
        val result = await { recognizer.doOcr(page, "ru") }

        // The indented third line starts a second paragraph, yet the block's text is both
        // paragraphs joined by single spaces.
        assertEquals(listOf("The first paragraph has a long line and a short one. The second paragraph starts here and ends here too."),
            result.blocks.map { it.text })
        // The four baselines sit at 50, 90, 130 and 170, so the block's top lands near 50 less the
        // 30 px text height, and its bottom lands just past 170.
        val rect = result.blocks[0].rect
        assertTrue(rect.toString(), rect.top in 20..40 && rect.bottom in 170..200)
    }
}

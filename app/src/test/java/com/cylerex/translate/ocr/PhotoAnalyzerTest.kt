/*
 * Draws Hello world in bold 28 px with its baseline at (20, 60) on a 240x120 page, then checks
 * PhotoAnalyzer on it. The checks cover refilling text blocks from the paper around them, finding
 * text areas, telling light text on dark, JPEG encoding with a size cap, and clamping a bounding
 * rectangle. Ink and paper colours are chosen per test, so one page serves both dark and light
 * text.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.util.Base64
import com.cylerex.PhotoTranslateController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/** The native half of PhotoAnalyzer (libimgprocessor) on made pictures of text. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoAnalyzerTest {
    /**
     * Red 240 and blue 210 are what the refilled background is compared against, within 12.
     */
    private val paper = Color.rgb(240, 232, 210)
    /**
     * The four corners of the whole 240x120 page, handed to findRevertTextColor as the region to
     * judge.
     */
    private val whole = arrayOf(Point(0, 0), Point(240, 0), Point(240, 120), Point(0, 120))

    /** "Hello world" in ink on paper; its bounds on the picture go to [bounds]. */
    private fun page(ink: Int, background: Int, bounds: Rect = Rect()): Bitmap {
        val bitmap = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ink; textSize = 28f; typeface = Typeface.DEFAULT_BOLD }
        Canvas(bitmap).apply { drawColor(background) }.drawText("Hello world", 20f, 60f, paint)
        paint.getTextBounds("Hello world", 0, 11, bounds)
        // getTextBounds measures from the baseline origin, so offsetting by the draw point moves
        // the bounds into bitmap coordinates.
        bounds.offset(20, 60)
        return bitmap
    }

    @Test
    fun backgroundHasTheBlocksWithoutTheirText() {
        val text = Rect()
        val photo = page(Color.BLACK, paper, text)
        // The block is the text bounds grown by 6 px per side, and the corners by 2, so the
        // checked area holds all the ink plus paper around it.
        val block = Rect(text).apply { inset(-6, -6) }
        val corners = listOf(Point(text.left - 2, text.top - 2), Point(text.right + 2, text.top - 2),
            Point(text.right + 2, text.bottom + 2), Point(text.left - 2, text.bottom + 2))
        val analyzer = PhotoAnalyzer.createAnalyzer(photo)
        // The one line's points copy the corners: Point(it) gives the line its own Point objects
        // rather than sharing the block's.
        val background = analyzer.generateBgBitmap(
            arrayOf(PhotoAnalyzer.AnalyzerStub(null, block, corners, listOf(corners.map { Point(it) }.toTypedArray())))
        )
        analyzer.recycle()
        assertEquals(photo.width to photo.height, background.width to background.height)
        for (y in block.top until block.bottom) for (x in block.left until block.right) {
            val p = background.getPixel(x, y)
            assertTrue("ink left at $x,$y", abs(Color.red(p) - 240) < 12 && abs(Color.blue(p) - 210) < 12)
        }
        // outside every block the background stays transparent
        assertEquals(0, Color.alpha(background.getPixel(2, 2)))
    }

    @Test
    fun textAreasCoverTheText() {
        val text = Rect()
        val areas = PhotoTranslateController.fastFindTextAreaForScreenOnly(page(Color.BLACK, paper, text))
        // the two words' areas, grown, overlap and are merged into the line
        assertEquals(1, areas.size)
        assertTrue("${areas[0]} around $text", areas[0].contains(text))
        val blank = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(paper) }
        assertEquals(0, PhotoTranslateController.fastFindTextAreaForScreenOnly(blank).size)
    }

    @Test
    fun textColourTellsLightTextOnDark() {
        assertFalse(PhotoAnalyzer.findRevertTextColor(page(Color.BLACK, paper), whole))
        assertTrue(PhotoAnalyzer.findRevertTextColor(page(Color.WHITE, Color.rgb(30, 40, 90)), whole))
    }

    @Test
    fun base64IsAJpegOfTheCompressedPicture() {
        val bytes = Base64.decode(PhotoAnalyzer.getBase64String(PhotoAnalyzer.compressBitmap(page(Color.BLACK, paper))), 0)
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, size)
        assertEquals("image/jpeg" to (240 to 120), size.outMimeType to (size.outWidth to size.outHeight))
        // a picture longer than 4096 pixels is scaled down in proportion
        val long = PhotoAnalyzer.compressBitmap(Bitmap.createBitmap(8192, 8, Bitmap.Config.ARGB_8888))
        assertEquals(4096 to 4, long.width to long.height)
    }

    @Test
    fun boundingRectIsClampedToThePicture() {
        // Trace: x runs from -5 to 50, so left clamps to 0 and right is 51, one past the largest
        // x. y runs from 10 to 120, so bottom clamps to the height, 100.
        assertEquals(Rect(0, 10, 51, 100), PhotoAnalyzer.getBoundingRect(100, 100, arrayOf(Point(-5, 10), Point(50, 120), Point(30, 40))))
    }
}

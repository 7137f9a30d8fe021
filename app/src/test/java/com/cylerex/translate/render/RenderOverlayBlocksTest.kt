/*
 * Checks that translated text is drawn onto a bitmap only within its OCR block's area. The first
 * test goes through the suspending renderOverlayBlocks, and the second calls
 * TranslatorRender.renderOverlay directly. Each test builds a CompleteResult holding one Block and
 * one translation, renders onto a fresh bitmap, then scans every pixel and sorts the ink by where
 * it falls.
 */
package com.cylerex.translate.render

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import com.cylerex.translate.network.Result
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Native graphics mode makes Canvas drawing write real pixels, which both pixel scans depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RenderOverlayBlocksTest {
    @Test
    fun theTranslationIsDrawnInsideItsBlockOnly() {
        // The white background means any non-white pixel counts as ink.
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val block = Rect(50, 60, 350, 120)
        val result = CompleteResult("en", "fr", OcrResult(listOf(Block("hello world", block, emptyList(), emptyList()))),
            TransResponse(result = Result(listOf("bonjour le monde"))))
        runBlocking { renderOverlayBlocks(result, bitmap, TranslatorRender(RuntimeEnvironment.getApplication())) }

        var inside = 0
        // Rect.contains excludes the right and bottom edges, so ink at x 350 or y 120 already
        // fails the assertion.
        for (x in 0 until 400) for (y in 0 until 200) if (bitmap.getPixel(x, y) != Color.WHITE) {
            assertTrue("ink at $x,$y", block.contains(x, y))
            inside++
        }
        // Requiring more than 100 inked pixels keeps the test from passing when nothing is drawn
        // at all.
        assertTrue(inside > 100)
    }

    @Test
    fun aTiltedBlocksLinesStayWithinItsPath() {
        // a 200 x 160 block turned by [degrees] about (200, 200); its ink, turned back, must lie in the block
        fun inkOutside(degrees: Double): Pair<Int, Int> {
            val a = Math.toRadians(degrees)
            // The corners of a 200 x 160 rectangle centred on the origin are rotated by a and
            // shifted to (200, 200). At 0 degrees they are (100,120), (300,120), (300,280) and
            // (100,280).
            val corners = listOf(-100 to -80, 100 to -80, 100 to 80, -100 to 80).map { (x, y) ->
                Point((200 + x * cos(a) - y * sin(a)).roundToInt(), (200 + x * sin(a) + y * cos(a)).roundToInt())
            }
            // The Rect is only the rotated corners' bounding box, so the corner list passed to
            // Block is what describes the tilted outline.
            val rect = Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })
            // The bitmap is left unerased, so ink is found by its alpha rather than by its colour.
            val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
            val result = CompleteResult("en", "fr", OcrResult(listOf(Block("x", rect, corners, emptyList()))),
                TransResponse(result = Result(listOf("le la un et ou de du le la un et ou de du le la un et ou de du le la un et ou"))))
            TranslatorRender(RuntimeEnvironment.getApplication()).renderOverlay(bitmap, result)
            var ink = 0
            var outside = 0
            for (x in 0 until 400) for (y in 0 until 400) if (Color.alpha(bitmap.getPixel(x, y)) > 64) {
                ink++
                val u = (x - 200) * cos(a) + (y - 200) * sin(a)
                val v = -(x - 200) * sin(a) + (y - 200) * cos(a)
                // The limits are the half-sizes 100 and 80, plus 3 pixels for antialiasing and the
                // rounding of the corners.
                if (abs(u) > 103 || abs(v) > 83) outside++
            }
            return ink to outside
        }
        val upright = inkOutside(0.0)
        val tilted = inkOutside(40.0)
        assertTrue("$upright", upright.first > 500 && upright.second == 0)
        // The tilted text must stay inside and keep at least 85% of the upright ink, so it is not
        // drawn much smaller or cut short to fit.
        assertTrue("$tilted", tilted.second == 0 && tilted.first > upright.first * 0.85)
    }
}

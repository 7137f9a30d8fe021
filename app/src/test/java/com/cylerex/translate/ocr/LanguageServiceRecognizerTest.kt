/*
 * Draws HELLO WORLD at 48 px, starting 8 pixels left of a 260x100 bitmap, so the text overruns
 * both edges, then reads it with LanguageServiceRecognizer called directly in runBlocking. Only
 * ELLO is required because the clipped H may not be read. Each block must be clamped to left 0 and
 * right 259, one less than the width. Each line must have four points, and the result must be kept
 * as history.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LanguageServiceRecognizerTest {
    @Test
    fun readsTheBlocksOfAPictureThroughTheLanguageService() {
        val bitmap = Bitmap.createBitmap(260, 100, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText("HELLO WORLD", -8f, 70f, Paint().apply { color = Color.BLACK; textSize = 48f; isAntiAlias = true })
        }
        val recognizer = LanguageServiceRecognizer()
        val result = runBlocking { recognizer.doOcr(bitmap, "en") }

        assertSame(result, recognizer.history)
        assertTrue(result.blocks.joinToString(" ") { it.text }, result.blocks.any { it.text.contains("ELLO") })
        result.blocks.forEach {
            // The text runs off the left and right edges: its block is clamped into the bitmap.
            assertEquals(0, it.rect.left)
            assertEquals(259, it.rect.right)
            assertTrue(it.rect.top > 0 && it.rect.bottom < 100 && it.lines.all { line -> line.linePoint.size == 4 })
        }
    }
}

package com.cylerex.translate.render

import android.graphics.Bitmap
import android.graphics.Color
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RenderOverlayBlocksTest {
    @Test
    fun theTranslationIsDrawnInsideItsBlockOnly() {
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val block = Rect(50, 60, 350, 120)
        val result = CompleteResult("en", "fr", OcrResult(listOf(Block("hello world", block, emptyList(), emptyList()))),
            TransResponse(result = Result(listOf("bonjour le monde"))))
        runBlocking { renderOverlayBlocks(result, bitmap, TranslatorRender(RuntimeEnvironment.getApplication())) }

        var inside = 0
        for (x in 0 until 400) for (y in 0 until 200) if (bitmap.getPixel(x, y) != Color.WHITE) {
            assertTrue("ink at $x,$y", block.contains(x, y))
            inside++
        }
        assertTrue(inside > 100)
    }
}

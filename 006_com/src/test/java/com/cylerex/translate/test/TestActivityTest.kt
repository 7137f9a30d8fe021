package com.cylerex.translate.test

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestActivityTest {
    @Test
    fun dealPictureTakesTheTextOut() {
        val photo = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply { drawColor(Color.WHITE) }
            .drawText("Hello world", 16f, 48f, Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f })
        val dealt = Robolectric.buildActivity(TestActivity::class.java).get().dealPicture(photo)
        assertEquals(photo.width to photo.height, dealt.width to dealt.height)
        fun pixels(b: Bitmap) = IntArray(200 * 80).also { b.getPixels(it, 0, 200, 0, 0, 200, 80) }
        assertTrue(pixels(dealt).all { Color.red(it) > 225 && Color.green(it) > 225 })
        // the original keeps its text
        assertTrue(pixels(photo).any { Color.red(it) < 100 })
    }
}

// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text, not served). The on-device
// model can't be had here: each recognizer reads the image through Tesseract (stubs.ocr.TesseractOcr)
// with the language data of its script. Only the members the code calls.
package com.google.mlkit.vision.text

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.awt.Rectangle
import java.io.Closeable
import stubs.ocr.TesseractOcr

/** The options of one script's recognizer. */
interface TextRecognizerOptionsInterface {
    val script: String
}

class TextRecognizer internal constructor(val options: TextRecognizerOptionsInterface) : Closeable {
    fun process(image: InputImage): Task<Text> = try {
        val blocks = TesseractOcr.read(image.bitmapInternal, image.rotationDegrees, TesseractOcr.language(options.script)).map { block ->
            val lines = block.lines.map { Text.Line(it.text, rect(it.box), corners(it.box)) }
            Text.TextBlock(block.text, rect(block.box), corners(block.box), lines)
        }
        Tasks.forResult(Text(blocks.joinToString("\n") { it.text }, blocks))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun rect(box: Rectangle) = Rect(box.x, box.y, box.x + box.width, box.y + box.height)

    private fun corners(box: Rectangle) = TesseractOcr.corners(box).map { (x, y) -> Point(x, y) }.toTypedArray()

    override fun close() {}
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptionsInterface) = TextRecognizer(options)
}

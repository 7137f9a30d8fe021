// Stand-in for ML Kit image labeling (com.google.mlkit.vision.label, not served; no served package
// labels images). Its labels come from the picture itself: the words Tesseract reads in it
// (stubs.ocr.TesseractOcr), each with its reading confidence. Only the members the code calls.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import stubs.ocr.TesseractOcr

class ImageLabel(val text: String, val confidence: Float, val index: Int)

class ImageLabeler internal constructor(val options: ImageLabelerOptions) {
    /** One label per word of two letters or more, most confident first, at or above the threshold. */
    fun process(image: InputImage): Task<List<ImageLabel>> = try {
        val words = TesseractOcr.read(image.bitmapInternal, image.rotationDegrees)
            .flatMap { block -> block.lines.flatMap { it.words } }
            .map { it.text.trim { c -> !c.isLetter() } to it.confidence }
            .filter { (text, confidence) -> text.length >= 2 && text.all { it.isLetter() } && confidence >= options.confidenceThreshold }
            .sortedByDescending { it.second }
            .distinctBy { it.first.lowercase() }
        Tasks.forResult(words.mapIndexed { index, (text, confidence) -> ImageLabel(text, confidence, index) })
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /** Nothing is held between calls. */
    fun close() {}
}

object ImageLabeling {
    @JvmStatic
    fun getClient(options: ImageLabelerOptions) = ImageLabeler(options)
}

// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text, not served). The on-device
// model can't be had here: this recognizer finds no text yet (OCR over Tesseract comes later).
// Only the members the code calls.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

/** The options of one script's recognizer. */
interface TextRecognizerOptionsInterface {
    val script: String
}

class TextRecognizer internal constructor(val options: TextRecognizerOptionsInterface) : Closeable {
    fun process(image: InputImage): Task<Text> = Tasks.forResult(Text("", emptyList()))

    override fun close() {}
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptionsInterface) = TextRecognizer(options)
}

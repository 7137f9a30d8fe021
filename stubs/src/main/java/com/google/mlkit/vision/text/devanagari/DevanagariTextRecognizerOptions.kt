// Stand-in for ML Kit's devanagari text recognizer options (not served). Only the members the code calls.
package com.google.mlkit.vision.text.devanagari

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class DevanagariTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val script = "devanagari"

    class Builder {
        fun build() = DevanagariTextRecognizerOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = DevanagariTextRecognizerOptions()
    }
}

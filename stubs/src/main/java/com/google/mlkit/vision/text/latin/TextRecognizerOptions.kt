// Stand-in for ML Kit's latin text recognizer options (not served). Only the members the code calls.
package com.google.mlkit.vision.text.latin

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class TextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val script = "latin"

    class Builder {
        fun build() = TextRecognizerOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}

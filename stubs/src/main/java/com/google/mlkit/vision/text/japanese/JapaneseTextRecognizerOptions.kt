// Stand-in for ML Kit's japanese text recognizer options (not served). Only the members the code calls.
package com.google.mlkit.vision.text.japanese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class JapaneseTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val script = "japanese"

    class Builder {
        fun build() = JapaneseTextRecognizerOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = JapaneseTextRecognizerOptions()
    }
}

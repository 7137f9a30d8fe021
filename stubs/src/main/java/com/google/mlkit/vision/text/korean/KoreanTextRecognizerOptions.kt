// Stand-in for ML Kit's korean text recognizer options (not served). Only the members the code calls.
package com.google.mlkit.vision.text.korean

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class KoreanTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val script = "korean"

    class Builder {
        fun build() = KoreanTextRecognizerOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = KoreanTextRecognizerOptions()
    }
}

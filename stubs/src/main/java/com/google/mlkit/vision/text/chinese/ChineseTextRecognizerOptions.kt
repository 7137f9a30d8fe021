// Stand-in for ML Kit's chinese text recognizer options (not served). Only the members the code calls.
package com.google.mlkit.vision.text.chinese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface

class ChineseTextRecognizerOptions private constructor() : TextRecognizerOptionsInterface {
    override val script = "chinese"

    class Builder {
        fun build() = ChineseTextRecognizerOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_OPTIONS = ChineseTextRecognizerOptions()
    }
}

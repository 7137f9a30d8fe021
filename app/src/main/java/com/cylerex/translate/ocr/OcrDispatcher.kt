/*
 * Chooses OCR engines by source language. dispatchOcrTranslator picks either a Google or a
 * Firebase recognizer from TranslatorFactory. dispatchOcrClient builds an ML Kit TextRecognizer
 * with the script-specific options for that language. The two methods share only the language tag
 * and do not call each other.
 */
package com.cylerex.translate.ocr

import android.content.Context
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.cylerex.translate.base.utils.chineseTag
import com.cylerex.translate.base.utils.devanagariTags
import com.cylerex.translate.base.utils.japaneseTag
import com.cylerex.translate.base.utils.koreanTag
import com.cylerex.translate.base.utils.nonFreeOcrLanguages
import com.cylerex.translate.factory.TranslatorFactory

object OcrDispatcher {
    /**
     * This is a process-wide mutable switch that is read on each dispatch; setting it to false
     * sends every language, including those in nonFreeOcrLanguages, to the Firebase recognizer.
     */
    var googleOcrEnable = true

    fun dispatchOcrTranslator(context: Context, sourceLanguage: String): Recognizer {
        // Both conditions must hold to get the Google recognizer; a language outside
        // nonFreeOcrLanguages goes to Firebase whatever the flag says.
        return if (nonFreeOcrLanguages.contains(sourceLanguage) && googleOcrEnable) {
            TranslatorFactory.getGoogleRecognizer(context)
        } else {
            TranslatorFactory.getFirebaseRecognizer(context)
        }
    }

    internal fun dispatchOcrClient(sourceLanguage: String): TextRecognizer {
        val client: TextRecognizer
        // Branches are tested from top to bottom and the first match wins; the three single-tag
        // checks ignore case, while the Devanagari check is an exact contains lookup on
        // devanagariTags.
        when {
            sourceLanguage.equals(chineseTag, ignoreCase = true) -> {
                client =
                    TextRecognition.getClient(
                        ChineseTextRecognizerOptions.Builder().build()
                    )
            }

            sourceLanguage.equals(japaneseTag, ignoreCase = true) -> {
                client =
                    TextRecognition.getClient(
                        JapaneseTextRecognizerOptions.Builder().build()
                    )
            }

            sourceLanguage.equals(koreanTag, ignoreCase = true) -> {
                client =
                    TextRecognition.getClient(
                        KoreanTextRecognizerOptions.Builder().build()
                    )
            }

            devanagariTags.contains(sourceLanguage) -> {
                client =
                    TextRecognition.getClient(
                        DevanagariTextRecognizerOptions.Builder().build()
                    )
            }

            else -> {
                // Any language not matched above gets the default Latin-script options.
                client =
                    TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            }

        }
        return client
    }
}

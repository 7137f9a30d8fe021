/*
 * Returns a new render or text recognizer on every call and exposes them only as Render and
 * Recognizer, so callers never name the concrete classes and nothing is cached or shared.
 */
package com.cylerex.translate.factory

import android.content.Context
import com.cylerex.translate.ocr.FirebaseRecognizer
import com.cylerex.translate.ocr.GoogleRecognizer
import com.cylerex.translate.ocr.Recognizer
import com.cylerex.translate.render.Render
import com.cylerex.translate.render.TranslatorRender

class TranslatorFactory {
    companion object {
        fun getRender(context: Context): Render {
            return TranslatorRender(context)
        }

        fun getGoogleRecognizer(context: Context): Recognizer {
            return GoogleRecognizer(context)
        }

        fun getFirebaseRecognizer(context: Context): Recognizer {
            return FirebaseRecognizer(context)
        }
    }
}

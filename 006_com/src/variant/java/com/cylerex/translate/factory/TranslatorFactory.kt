/*
 * Provides companion-object factory methods. Each call creates a new recognizer or renderer and
 * returns it as the Recognizer or Render interface, so callers depend only on those types.
 */
package com.cylerex.translate.factory

import android.content.Context
import com.cylerex.translate.ocr.FirebaseRecognizer
import com.cylerex.translate.ocr.GoogleRecognizer
import com.cylerex.translate.ocr.IAnalyzer
import com.cylerex.translate.ocr.Recognizer
import com.cylerex.translate.render.Render
import com.cylerex.translate.render.TranslatorRender

class TranslatorFactory {
    companion object {
        fun getFirebaseRecognizer(context: Context): Recognizer {
            return FirebaseRecognizer(context)
        }

        fun getRender(context: Context, analyzer: IAnalyzer): Render {
            return TranslatorRender(context, analyzer)
        }

        /**
         * Has the same signature and return type as getFirebaseRecognizer, so callers can swap one
         * engine for the other.
         */
        fun getGoogleRecognizer(context: Context): Recognizer {
            return GoogleRecognizer(context)
        }
    }
}

/*
 * Picks the text recognizer for a source language from TranslatorFactory. The Google recognizer is
 * returned only when the language is in googleVisionLanguages and googleOcrEnable is true; every
 * other case falls back to the Firebase recognizer.
 */
package com.cylerex.translate.ocr

import android.content.Context
import com.cylerex.translate.base.utils.googleVisionLanguages
import com.cylerex.translate.factory.TranslatorFactory

/**
 * That class is designed to dispatch ocr recognizer that use  for current situation
 */

object OcrDispatcher {

    /**
     * Shared flag that starts true. Setting it false sends every language to Firebase, because
     * both branches require it for Google.
     */
    var googleOcrEnable:Boolean

    init {
        googleOcrEnable = true
    }

    fun dispatchOcrTranslator(context: Context, sourceLanguage:String): Recognizer{
        return if ("xiaomi"!="hw"){
            if (googleVisionLanguages.contains(sourceLanguage)&&googleOcrEnable){
                TranslatorFactory.getGoogleRecognizer(context)
            }else{
                TranslatorFactory.getFirebaseRecognizer(context)
            }
        }else{
            // This branch also keeps "zh", "ko" and "ja" away from Google, even when they are
            // listed.
            if((sourceLanguage!="zh"&&sourceLanguage!="ko"&&sourceLanguage!="ja")
                &&googleVisionLanguages.contains(sourceLanguage)&&googleOcrEnable){
                TranslatorFactory.getGoogleRecognizer(context)
            }else{
                TranslatorFactory.getFirebaseRecognizer(context)
            }
        }
    }
}

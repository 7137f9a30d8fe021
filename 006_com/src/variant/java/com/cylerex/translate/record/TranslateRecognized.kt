package com.cylerex.translate.record

import android.view.MotionEvent
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Translation-only path for an existing OCR result. Unlike recognizeAndTranslate, it never checks
 * state 11 and always ends in state 10.
 */
private suspend inline fun CaptureManager.translateRecognized(
    ocrR: OcrResult,
    sourceLanguage: String,
    targetLanguage: String,
    index: Ref.IntRef,
    transResult: CaptureTransResult,
    event: MotionEvent
) {
    setCurrentState(8)
    val texts = ArrayList<String>()
    for (b in ocrR.blocks) {
        texts.add(b.text)
    }
    val transR = withContext(Dispatchers.IO) {
        HiTranslator.getInstance(mContext).postTranslateSingle(sourceLanguage, targetLanguage, texts)
    }
    setCurrentState(10)
    // Cleared before the listener sees transResult.
    transResult.workingIndex = -1
    transResult.transMap!![index.element] = transR
    mResultListener?.onRecognized(index.element, transResult)
}

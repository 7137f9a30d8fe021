package com.cylerex.translate.record

import android.view.MotionEvent
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Translation-only path for an existing OCR result. Like recognizeAndTranslate, it ends in state 3
 * with the last result dropped when state 11 was set meanwhile, else in state 10.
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
    if (mCurrentState == 11) {
        setCurrentState(3)
        mLastResult = null
    } else {
        setCurrentState(10)
    }
    // Cleared before the listener sees transResult.
    transResult.workingIndex = -1
    transResult.transMap!![index.element] = transR
    mResultListener?.onRecognized(index.element, transResult)
}

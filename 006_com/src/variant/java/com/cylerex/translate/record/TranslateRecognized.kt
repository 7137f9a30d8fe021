package com.cylerex.translate.record

import android.view.MotionEvent
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Translation-only path for an existing OCR result. Like recognizeAndTranslate, it ends in
 * STATE_SERVICE_PREPARED with the last result dropped when STATE_ACTION_CLEAR was set meanwhile,
 * else in STATE_TRANSLATE_FINISH.
 */
private suspend inline fun CaptureManager.translateRecognized(
    ocrR: OcrResult,
    sourceLanguage: String,
    targetLanguage: String,
    index: Ref.IntRef,
    transResult: CaptureTransResult,
    event: MotionEvent
) {
    setCurrentState(CaptureManager.STATE_TRANSLATING)
    val texts = ArrayList<String>()
    for (b in ocrR.blocks) {
        texts.add(b.text)
    }
    val transR = withContext(Dispatchers.IO) {
        HiTranslator.getInstance(mContext).postTranslateSingle(sourceLanguage, targetLanguage, texts)
    }
    if (mCurrentState == CaptureManager.STATE_ACTION_CLEAR) {
        setCurrentState(CaptureManager.STATE_SERVICE_PREPARED)
        mLastResult = null
    } else {
        setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)
    }
    // Cleared before the listener sees transResult.
    transResult.workingIndex = -1
    transResult.transMap!![index.element] = transR
    mResultListener?.onRecognized(index.element, transResult)
}

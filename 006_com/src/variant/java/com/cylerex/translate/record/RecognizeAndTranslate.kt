package com.cylerex.translate.record

import android.view.MotionEvent
import com.cylerex.translate.network.HiTranslator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.jvm.internal.Ref

private suspend inline fun CaptureManager.recognizeAndTranslate(index: Ref.IntRef, result: CaptureResult, event: MotionEvent) {
    setCurrentState(7)
    // Without a listener, both languages fall back to English.
    val targetLanguage = mResultListener?.transTargetLanguage ?: Locale.ENGLISH.language
    val sourceLanguage = mResultListener?.transSourceLanguage ?: Locale.ENGLISH.language
    val ocrR = withContext(Dispatchers.IO) {
        doTextRecognize(index.element, result, sourceLanguage)
    }
    setCurrentState(9)
    if (ocrR == null) {
        // If state 11 was set while recognition ran, this ends in state 3 and drops the result.
        // Otherwise it ends in state 10.
        if (mCurrentState == 11) {
            setCurrentState(3)
            mLastResult = null
        } else {
            setCurrentState(10)
        }
        mResultListener?.onRecognizedFail(result.rects!![index.element])
        return
    }
    // Indexes line up with result.rects, and mLastResult must already exist here.
    mLastResult!!.ocrResultMap!![index.element] = ocrR
    val texts = ArrayList<String>()
    for (b in ocrR.blocks) {
        texts.add(b.text)
    }
    setCurrentState(8)
    val transR = withContext(Dispatchers.IO) {
        HiTranslator.getInstance(mContext).postTranslateSingle(sourceLanguage, targetLanguage, texts)
    }
    // Cleared before the listener is notified.
    mLastResult!!.workingIndex = -1
    mLastResult!!.transMap!![index.element] = transR
    mResultListener?.onRecognized(index.element, mLastResult!!)
    if (mCurrentState == 11) {
        setCurrentState(3)
        mLastResult = null
    } else {
        setCurrentState(10)
    }
}

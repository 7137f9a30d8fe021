/*
 * Runs OCR on one captured region, then translates its text blocks, moving CaptureManager's state
 * through recognizing, recognized, translating and a final state. Both steps run on the IO
 * dispatcher, and results go into mLastResult's maps at index.element before mResultListener is
 * told.
 */
package com.cylerex.translate.record

import android.view.MotionEvent
import com.cylerex.translate.network.HiTranslator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.jvm.internal.Ref

private suspend inline fun CaptureManager.recognizeAndTranslate(index: Ref.IntRef, result: CaptureResult, event: MotionEvent) {
    setCurrentState(CaptureManager.STATE_RECOGNIZING)
    // Each language falls back to English when there is no listener or it returns null; the source
    // language drives both OCR and translation.
    val targetLanguage = mResultListener?.transTargetLanguage ?: Locale.ENGLISH.language
    val sourceLanguage = mResultListener?.transSourceLanguage ?: Locale.ENGLISH.language
    val ocrR = withContext(Dispatchers.IO) {
        doTextRecognize(index.element, result, sourceLanguage)
    }
    setCurrentState(CaptureManager.STATE_RECOGNIZED_FINISH)
    if (ocrR == null) {
        // If STATE_ACTION_CLEAR was set while recognition ran, this ends in STATE_SERVICE_PREPARED
        // and drops the result. Otherwise it ends in STATE_TRANSLATE_FINISH.
        if (mCurrentState == CaptureManager.STATE_ACTION_CLEAR) {
            setCurrentState(CaptureManager.STATE_SERVICE_PREPARED)
            mLastResult = null
        } else {
            setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)
        }
        mResultListener?.onRecognizedFail(result.rects!![index.element])
        return
    }
    // The OCR result is stored under the same index the translation uses below, so both maps line
    // up for the listener.
    mLastResult!!.ocrResultMap!![index.element] = ocrR
    val texts = ArrayList<String>()
    for (b in ocrR.blocks) {
        texts.add(b.text)
    }
    setCurrentState(CaptureManager.STATE_TRANSLATING)
    val transR = withContext(Dispatchers.IO) {
        HiTranslator.getInstance(mContext).postTranslateSingle(sourceLanguage, targetLanguage, texts)
    }
    mLastResult!!.workingIndex = -1
    mLastResult!!.transMap!![index.element] = transR
    mResultListener?.onRecognized(index.element, mLastResult!!)
    // This is checked again because a clear can arrive while translation runs; by then the
    // listener has already been notified.
    if (mCurrentState == CaptureManager.STATE_ACTION_CLEAR) {
        setCurrentState(CaptureManager.STATE_SERVICE_PREPARED)
        mLastResult = null
    } else {
        setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)
    }
}

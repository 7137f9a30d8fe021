/*
 * Runs OCR and then translation for one selected rectangle of a capture, reporting progress
 * through the manager's state. Both network-bound steps run on the IO dispatcher; the state
 * changes and map writes run on the caller's context. The shared index picks the rect, the OCR map
 * slot and the translation map slot. Results go into the passed CaptureTransResult and reach the
 * listener through onRecognized, or through onRecognizedFail when OCR returns null.
 */
package com.cylerex.translate.record

import android.view.MotionEvent
import com.cylerex.translate.network.HiTranslator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.util.Locale

class CaptureManagerDelegateRecTouchEventLambda4(
    private val index: Ref.IntRef,
    private val captureResult: CaptureResult,
    private val transResult: CaptureTransResult,
    private val captureManager: CaptureManager,
    private val event: MotionEvent,
) {
    suspend fun process() {
        // States mark progress: RECOGNIZING before OCR, RECOGNIZED_FINISH after it, TRANSLATING
        // before translation, TRANSLATE_FINISH when finished, whether OCR failed or translation
        // completed.
        captureManager.setCurrentState(CaptureManager.STATE_RECOGNIZING)
        val resultListener = captureManager.mResultListener
        // With no listener, both source and target fall back to the English language code.
        val originLan = resultListener?.getTransSourceLanguage() ?: Locale.ENGLISH.language
        val targetLan = resultListener?.getTransTargetLanguage() ?: Locale.ENGLISH.language
        val ocrResult = withContext(Dispatchers.IO) {
            captureManager.doTextRecognize(index.element, captureResult, originLan)
        }

        captureManager.setCurrentState(CaptureManager.STATE_RECOGNIZED_FINISH)

        if (ocrResult ==null) {
            captureManager.setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)
            // A workingIndex of -1 marks that no rect is being processed.
            transResult.workingIndex = -1
            captureManager.mResultListener?.onRecognizedFail(captureResult.rects!![index.element])

            return
        }
        transResult.ocrResultMap!![index.element] = ocrResult

        val originList = ArrayList<String>()
        ocrResult.blocks.forEach {
            originList.add(it.text)
        }
        captureManager.setCurrentState(CaptureManager.STATE_TRANSLATING)
        val transR = withContext(Dispatchers.IO) {
            HiTranslator.getInstance(captureManager.mContext)
                .postTranslateSingle(originLan, targetLan, originList)
        }
        // A clear requested during translation wins: the state goes back to service-prepared and
        // the last result is dropped, though the listener below is still told.
        if (captureManager.mCurrentState == CaptureManager.STATE_ACTION_CLEAR) {
            captureManager.setCurrentState(CaptureManager.STATE_SERVICE_PREPARED)
            captureManager.mLastResult = null
        } else captureManager.setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)
        transResult.workingIndex = -1
        transResult.transMap!![index.element] = transR
        captureManager.mResultListener?.onRecognized(index.element, transResult)
    }
}

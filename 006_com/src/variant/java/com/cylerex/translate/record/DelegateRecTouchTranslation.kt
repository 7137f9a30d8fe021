/*
 * Runs one recognize-then-translate pass for the capture region chosen by index, moving the
 * manager through recognizing, recognized, translating and finish states. Recognition and
 * translation each run on the IO dispatcher, while state changes and listener calls stay on the
 * caller's context. Results are stored in transResult's maps under the same index before the
 * listener is told.
 */
package com.cylerex.translate.record

import android.view.MotionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Index is a mutable Ref.IntRef read through element at each use, so a change by its holder
 * between suspensions alters which slot is read or written.
 */
internal class DelegateRecTouchTranslation(val index: Ref.IntRef,
                                           val captureResult: CaptureResult,
                                           val transResult: CaptureTransResult,
                                           val manager: CaptureManager,
                                           val event: MotionEvent
) {
    suspend fun translateRecognizedText() {
        manager.setCurrentState(CaptureManager.STATE_RECOGNIZING)
        // Without a listener both languages fall back to the English code, "en".
        val targetLanguage = manager.mResultListener?.getTransTargetLanguage() ?: Locale.ENGLISH.language
        val sourceLanguage = manager.mResultListener?.getTransSourceLanguage() ?: Locale.ENGLISH.language

        val result = withContext(Dispatchers.IO) {
            manager.doTextRecognize(index.element, captureResult, sourceLanguage)
        }
        manager.setCurrentState(CaptureManager.STATE_RECOGNIZED_FINISH)

        // A null recognition result ends the run with the same STATE_TRANSLATE_FINISH and working
        // index -1 as success, but no translation is requested.
        if(result == null) {
            manager.setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)
            transResult.setWorkingIndex(-1)
            // Throws if rects is null.
            manager.mResultListener?.onRecognizedFail(captureResult.rects!![index.element])
            return
        }
        transResult.ocrResultMap!![index.element] = result

        // Collect the recognized block texts to send for translation.
        val bodyContent = ArrayList<String>()
        result.blocks.forEach { block ->
            bodyContent.add(block.text)
        }

        manager.setCurrentState(CaptureManager.STATE_TRANSLATING)

        val transR = withContext(Dispatchers.IO) {
            HiTranslator.getInstance(manager.mContext).postTranslateSingle(sourceLanguage, targetLanguage, bodyContent)
        }

        // A clear requested while translation was in flight resets the manager and drops the last
        // result, yet the translation is still stored and delivered below.
        if (manager.mCurrentState == CaptureManager.STATE_ACTION_CLEAR) {
            manager.setCurrentState(CaptureManager.STATE_SERVICE_PREPARED)
            manager.mLastResult = null
        } else manager.setCurrentState(CaptureManager.STATE_TRANSLATE_FINISH)

        transResult.setWorkingIndex(-1)
        transResult.transMap!![index.element] = transR
        manager.mResultListener?.onRecognized(index.element, transResult)
    }
}

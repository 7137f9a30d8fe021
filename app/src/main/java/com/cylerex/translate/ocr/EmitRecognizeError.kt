/*
 * Logs a recognition failure under the "ocr_translate" tag, then emits it downstream as a failed
 * Result.
 */
package com.cylerex.translate.ocr

import android.util.Log
import com.cylerex.translate.imglabel.ImageLabelData
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Result<ImageLabelData>>.emitRecognizeError(error: Throwable) {
    Log.d("ocr_translate", "label itemRecognize error", error)
    emit(Result.failure(error))
}

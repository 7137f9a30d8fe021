/*
 * Logs a failed label language change at debug level, then emits it into the flow as a failed
 * result.
 */
package com.cylerex.translate.ocr

import android.util.Log
import com.cylerex.translate.imglabel.ImageLabelData
import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<ImageLabelData>>.reportLabelError(
    error: Throwable,
) {
    Log.d("ocr_translate", "label imageLabelChangeLanguage error", error)
    emit(Result.failure(error))
}

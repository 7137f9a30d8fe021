/*
 * Logs an OCR-only failure under the same tag and emits it as a failed Result instead of
 * rethrowing it.
 */
package com.cylerex.translate.ocr

import android.util.Log
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.coroutines.flow.FlowCollector

internal class DoOcrOnlyErrorCollector {

    suspend operator fun invoke(collector: FlowCollector<Result<OcrResult>>, error: Throwable) {
        Log.d("ocr_translate", "text doOcrOnly error", error)
        collector.emit(Result.failure(error))
    }
}

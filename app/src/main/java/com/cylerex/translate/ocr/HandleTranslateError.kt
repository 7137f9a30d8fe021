/*
 * Logs a translation failure at debug level and emits it to the collector as a failed Result, so
 * the error reaches downstream code as a value.
 */
package com.cylerex.translate.ocr

import android.util.Log
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun handleTranslateError(
    collector: FlowCollector<Result<CompleteResult>>,
    it: Throwable
) {
    Log.d("ocr_translate", "text translate error", it)
    collector.emit(Result.failure(it))
}

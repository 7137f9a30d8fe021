/*
 * Logs a change-target-language failure and emits it downstream as a failed Result, so the
 * collector receives the error as a value.
 */
package com.cylerex.translate.ocr

import android.util.Log
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChangeTargetLanguageErrorCollector {

    suspend operator fun invoke(collector: FlowCollector<Result<CompleteResult>>, error: Throwable) {
        Log.d("ocr_translate", "text changeTargetLanguage error", error)
        collector.emit(Result.failure(error))
    }
}

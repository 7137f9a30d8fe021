/*
 * Emits a caught throwable as a failed Result, so collectors receive errors as values instead of
 * exceptions.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

class ChangeTargetLanguageCatch {

    suspend fun FlowCollector<Result<CompleteResult>>.handle(throwable: Throwable){
        emit(Result.failure(throwable))
    }
}

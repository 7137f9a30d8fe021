/*
 * Turns a caught Throwable into a failed Result and emits it, so errors reach the collector as
 * values.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.ocr.datasource.CompleteResult

import kotlinx.coroutines.flow.FlowCollector

internal class CatchErrorLambda {

    suspend operator fun invoke(
        collector: FlowCollector<Result<CompleteResult>>,
        it: Throwable
    ) {
        collector.emit(Result.failure<CompleteResult>(it))
    }
}

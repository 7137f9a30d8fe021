/*
 * Emits a caught exception downstream as a failed Result, so collectors receive errors as values
 * instead of a thrown exception.
 */
package com.cylerex.translate.ocr.result

import com.cylerex.translate.network.TransResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<TransResponse>>.translateCatch(throwable: Throwable) {
    emit(Result.failure(throwable))
}

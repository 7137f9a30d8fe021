/*
 * Sends one translation request through the HiTranslator instance for the given context and emits
 * the response as a successful Result; any exception from the request is thrown out of this call
 * rather than emitted.
 */
package com.cylerex.translate.ocr.result

import android.content.Context
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.network.TransResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<TransResponse>>.translateFlow(
    context: Context,
    from: String,
    to: String,
    tests: List<String>) {
    val translationObj = HiTranslator.getInstance(context).postTranslateSingle(
        from,
        to,
        tests
    )
    emit(Result.success(translationObj))
}

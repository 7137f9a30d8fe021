/*
 * Translates the texts between the given languages and emits the response as a successful Result
 * into the flow.
 */
package com.cylerex.translate.ocr.result

import android.content.Context
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.network.TransResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<TransResponse>>.startTranslateFlow(context: Context, from: String, to: String, tests: List<String>) {
    // No try/catch here, so exceptions reach the collector rather than Result.failure.
    val response =  HiTranslator.getInstance(context).postTranslate(from, to, tests)
    emit(Result.success(response))
}

/*
 * Collects each OCR block's text, sends all of it in one HiTranslator request, stores the response
 * on the same result object and emits that object.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ImageTranslate.translateTexts(
    collector: FlowCollector<CompleteResult>,
    completeResult: CompleteResult,
    sourceLanguage: String,
    targetLanguage: String
) {
    // Strings keep block order, one per block; an empty block list still sends a request.
    val texts = arrayListOf<String>()
    val contentBlocks = completeResult.ocrResult!!.blocks
    for (block in contentBlocks) {
        texts.add(block.text)
    }

    val translator = HiTranslator.getInstance(getApplication())
    val transResponse =
        translator.postTranslate(sourceLanguage, targetLanguage, texts)
    // The input object is mutated and re-emitted, not copied.
    completeResult.transResponse = transResponse
    collector.emit(completeResult)
}

/*
 * Translates the already recognised OCR text into a new target language. It then emits the same
 * CompleteResult with its transResponse replaced, without repeating OCR or rendering.
 */
package com.cylerex.translate.ocr

import android.app.Application
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

internal class ChangeTargetLanguageTranslateFlow(
    private val completeResult: CompleteResult,
    private val imageTranslate: ImageTranslate,
    private val sourceLanguage: String,
    private val targetLanguage: String,
) {

    suspend operator fun invoke(collector: FlowCollector<CompleteResult>) {
        // Each block contributes one string, in block order. A missing ocrResult or blocks list
        // still sends an empty list.
        val strings = mutableListOf<String>()
        completeResult.ocrResult?.blocks?.forEach { blocksResult ->
            strings += blocksResult.text
        }
        val transResponse =
            HiTranslator.getInstance(imageTranslate.getApplication<Application>()).postTranslate(
                sourceLanguage,
                targetLanguage,
                strings
            )
        // This mutates the shared CompleteResult in place rather than copying it.
        completeResult.transResponse = transResponse
        collector.emit(completeResult)
    }
}

/*
 * Re-translates an already labelled image into new source and target languages and emits the
 * rebuilt labels into the collected flow as a successful result.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Result<ImageLabelData>>.changeLabelLanguage(
    imageLabel: ImageLabelData,
    dictRepo: DictionaryRepo,
    translate: ImageTranslate,
    sourceLanguage: String,
    targetLanguage: String,
) {
    // The dictionary lookups run on the IO dispatcher, and any exception from them propagates out
    // before anything is emitted.
    val labelData = withContext(Dispatchers.IO) {
        translateLabels(
            imageLabel,
            dictRepo,
            translate,
            sourceLanguage,
            targetLanguage
        )
    }
    emit(Result.success(labelData))
}

/*
 * Wraps the label re-lookup in a cold flow that emits one Result: success with the refreshed
 * labels, or failure if the lookup throws.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal fun imageLabelChangeLanguageFlow(
    imageTranslate: ImageTranslate,
    imageLabel: ImageLabelData,
    dictRepo: DictionaryRepo,
    sourceLanguage: String,
    targetLanguage: String
): Flow<Result<ImageLabelData>> = flow<Result<ImageLabelData>> {
    // Nothing runs until the flow is collected; catch handles only errors from upstream, not from
    // the collector.
    emit(
        Result.success(
            imageTranslate.fetchImageLabelData(imageLabel, dictRepo, sourceLanguage, targetLanguage)
        )
    )
}.catch { e ->
    imageLabelChangeLanguageCatch(e)
}

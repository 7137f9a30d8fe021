/*
 * Re-queries the target-side word of one ImageLabelData entry in the requested target language and
 * returns the matching sense, tagged with the languages of that lookup. A missing word or language
 * tag raises IllegalArgumentException with the localised translate_fail message, and a null search
 * result raises NoContentException.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.ocr.exception.NoContentException
import android.app.Application
import com.bramerel.translation.R
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.searchTargetSense(
    dictRepo: DictionaryRepo,
    imageLabel: ImageLabelData,
    index: Int,
    translate: ImageTranslate,
    targetLanguage: String,
): SenseNew = dictRepo.search(
    imageLabel.target[index].data?.word
        ?: throw IllegalArgumentException(translate.getApplication<Application>().getString(R.string.translate_fail)),
    imageLabel.target[index].targetLanTag
        ?: throw IllegalArgumentException(translate.getApplication<Application>().getString(R.string.translate_fail)),
    targetLanguage,
    translate.getApplication<Application>()
)?.apply {
    // The from-tag copies the language tag that was passed to search.
    sourceLanTag = imageLabel.target[index].targetLanTag
    this.targetLanTag = targetLanguage
} ?: throw NoContentException()

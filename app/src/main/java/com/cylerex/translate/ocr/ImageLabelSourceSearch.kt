/*
 * Looks up a dictionary sense for one detected image label. It reads the source entry at index and
 * requires both its word and its targetLanTag, failing with IllegalArgumentException and the
 * translate_fail text if either is null. It then searches the dictionary with targetLanTag before
 * sourceLanguage and returns the found SenseNew with its language tags reset.
 */
package com.cylerex.translate.ocr

import android.app.Application
import com.cylerex.translate.ocr.exception.NoContentException
import com.bramerel.translation.R
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo

internal class ImageLabelSourceSearch(
    private val dictRepo: DictionaryRepo,
    private val imageLabel: ImageLabelData,
    private val index: Int,
    private val imageTranslate: ImageTranslate,
    private val sourceLanguage: String
) {

    /**
     * index must fall within imageLabel.source, since each step indexes it directly with no bounds
     * check.
     */
    suspend operator fun invoke(): SenseNew {
        // A missing word or tag throws IllegalArgumentException.
        val word =
            imageLabel.source[index].data?.word ?: throw IllegalArgumentException(
                imageTranslate.getApplication<Application>().getString(R.string.translate_fail)
            )
        val targetLanTag =
            imageLabel.source[index].targetLanTag ?: throw IllegalArgumentException(
                imageTranslate.getApplication<Application>().getString(R.string.translate_fail)
            )
        // A null result from dictRepo.search becomes a NoContentException built without a message.
        val search = dictRepo.search(
            word,
            targetLanTag, sourceLanguage, imageTranslate.getApplication<Application>()
        ) ?: throw NoContentException()
        // The language tags from search are overwritten with the entry's targetLanTag and
        // sourceLanguage, matching the order passed to search.
        search.sourceLanTag = imageLabel.source[index].targetLanTag
        search.targetLanTag = sourceLanguage
        return search
    }
}

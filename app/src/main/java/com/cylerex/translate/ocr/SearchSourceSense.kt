/*
 * Fetches dictionary senses for image labels, either from an ML Kit label's English text or from a
 * word stored in an ImageLabelData entry. Each sense is then tagged with the two languages of that
 * lookup, and a null search result becomes NoContentException.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.ocr.exception.NoContentException
import android.app.Application
import com.google.mlkit.vision.label.ImageLabel
import com.bramerel.translation.R
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * The label text is searched as English into the source language, with the Application taken from
 * translate.
 */
internal suspend fun CoroutineScope.searchSourceSense(
    dictRepo: DictionaryRepo,
    imageLabel: ImageLabel,
    sourceLanguage: String,
    translate: ImageTranslate,
): SenseNew = dictRepo.search(
    imageLabel.text,
    Locale.ENGLISH.language,
    sourceLanguage,
    translate.getApplication<Application>()
)?.apply {
    // These tags mirror the search arguments: English is the from-language, and the requested
    // source language is the to-language.
    sourceLanTag = Locale.ENGLISH.language
    targetLanTag = sourceLanguage
} ?: throw NoContentException()

// Looks up the source-side sense of an already labelled image in the new source language.
internal suspend fun CoroutineScope.searchLabelSourceSense(
    dictRepo: DictionaryRepo,
    imageLabel: ImageLabelData,
    index: Int,
    translate: ImageTranslate,
    sourceLanguage: String,
): SenseNew = dictRepo.search(
    imageLabel.source[index].data?.word
        ?: throw IllegalArgumentException(translate.getApplication<Application>().getString(R.string.translate_fail)),
    imageLabel.source[index].targetLanTag
        ?: throw IllegalArgumentException(translate.getApplication<Application>().getString(R.string.translate_fail)),
    sourceLanguage,
    translate.getApplication<Application>()
)?.apply {
    // The entry's earlier target tag, which was also passed as the search language, becomes the
    // new sense's from-language.
    sourceLanTag = imageLabel.source[index].targetLanTag
    this.targetLanTag = sourceLanguage
} ?: throw NoContentException()

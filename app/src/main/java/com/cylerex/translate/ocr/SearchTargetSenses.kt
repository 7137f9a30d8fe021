/*
 * Searches the dictionary for a label's text from English into the destination language, and fails
 * with NoContentException when the search returns null.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.ocr.exception.NoContentException
import com.google.mlkit.vision.label.ImageLabel
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import java.util.Locale

/**
 * 待翻译语言词典搜索
 * */
suspend fun searchTargetSenses(
    repo: DictionaryRepo,
    label: ImageLabel,
    dstLanguage: String,
    t: ImageTranslate
): SenseNew = run {
    val targetSense = repo.search(
        label.text, Locale.ENGLISH.language, dstLanguage, t.getApplication()
    ) ?: throw NoContentException()
    // The tags are set on the returned sense whatever the search filled in, so it always reads as
    // English to dstLanguage.
    targetSense.sourceLanTag = Locale.ENGLISH.language
    targetSense.targetLanTag = dstLanguage
    targetSense
}

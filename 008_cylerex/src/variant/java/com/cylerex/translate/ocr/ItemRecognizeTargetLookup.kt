/*
 * Translates an ML Kit label's text from English into the target language through the dictionary.
 * The returned sense is tagged with that language pair.
 */
package com.cylerex.translate.ocr

import com.google.mlkit.vision.label.ImageLabel
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo

import java.util.Locale

internal suspend fun ImageTranslate.lookupTargetSense(
    label: ImageLabel,
    dictRepo: DictionaryRepo,
    targetLanguage: String
): SenseNew {
    // Because apply returns its receiver, the tags are set on the same object that is returned.
    return dictRepo.search(label.text, Locale.ENGLISH.language, targetLanguage).apply {
        sourceLanTag = Locale.ENGLISH.language
        targetLanTag = targetLanguage
    }
}

/*
 * Looks up the word of one dictionary sense again, passing that sense's target tag and the given
 * target language to the repository. The returned sense is then tagged with that same language
 * pair.
 */
package com.cylerex.translate.ocr

import com.bramerel.translation.R
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo

class DictionaryTargetSearch(private val index: Int,
                             private val dictRepo: DictionaryRepo,
                             private val dictionarySenses:List<SenseNew>,
                             private val targetLanguage:String,
                             private val translate: ImageTranslate) {

    suspend fun search():SenseNew {
        // A null word or null target tag throws IllegalArgumentException with the
        // translate-failure text, and an index outside the list throws first.
        return dictRepo.search(
            dictionarySenses[index].data?.word
                ?: throw IllegalArgumentException(translate.context.getString(R.string.translate_fail)),
            dictionarySenses[index].targetLanTag
                ?: throw IllegalArgumentException(translate.context.getString(R.string.translate_fail)),
            targetLanguage
        ).also {
            // For example, a sense tagged target "fr" with targetLanguage "de" yields a result
            // tagged "fr" to "de".
            it.sourceLanTag = dictionarySenses[index].targetLanTag
            it.targetLanTag = targetLanguage
        }
    }
}

/*
 * Holds one sentence, word, date and translation, all nullable with null defaults; Jackson skips
 * unknown JSON fields, and translate takes any JSON shape.
 */
package com.cylerex.translate.repository.box.word

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
data class WordSentenceModel(
    var centence: Centence? = null,
    var word: Word? = null,
    var date:String? = null,
    var translate:Any? = null
)

/*
 * Jackson-mapped reply with a status code, message and nullable list of WordSentenceModel items.
 */
package com.cylerex.translate.repository.box.word

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordSentence(
    var code: Int = 0,
    var data: MutableList<WordSentenceModel>? = null,
    var message: String? = null
)

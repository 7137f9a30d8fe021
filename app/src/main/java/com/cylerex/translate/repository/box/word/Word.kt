/*
 * Jackson-mapped word entry that joins dictionary fields with a sentence's English text and
 * author, with every field nullable.
 */
package com.cylerex.translate.repository.box.word

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Word(
    var word: String? = null,
    var pron: String? = null,
    var pos: String? = null,
    var def: String? = null,
    var example: String? = null,
    var en: String? = null,
    var author: String? = null
)

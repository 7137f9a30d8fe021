/*
 * Jackson-mapped English text and author; unknown JSON fields are skipped, not rejected.
 */
package com.cylerex.translate.repository.box.word

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Centence(
    var en: String? = null,
    var author: String? = null,
)

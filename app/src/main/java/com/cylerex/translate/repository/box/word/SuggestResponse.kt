/*
 * Maps each key to its SuggestDetail list, next to a status code and message.
 */
package com.cylerex.translate.repository.box.word

import androidx.annotation.Keep

@Keep
data class SuggestResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: HashMap<String, MutableList<SuggestDetail>> = HashMap()
)

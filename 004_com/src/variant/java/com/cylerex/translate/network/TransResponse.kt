/*
 * Data class for a translation reply with a status code, a message, the result, the source text
 * and grammar data.
 */
package com.cylerex.translate.network

import androidx.annotation.Keep

import com.cylerex.translate.repository.box.grammar.GrammarNew

@Keep
data class TransResponse(
    var code: Int = 0,
    var message: String? = null,
    var result: Result? = null,
    var sourceText: String? = null,
    var grammarNew: GrammarNew? = null
) {
}

/*
 * Bundles an optional grammar result and translation result with source locale, target locale and
 * grammar source text; every field is nullable.
 */
package com.cylerex.translate.repository.box.translate

import androidx.annotation.Keep
import com.cylerex.tengine.Trans
import com.cylerex.translate.repository.box.grammar.GrammarNew

@Keep
data class CombinedTrans (
    var grammarNew: GrammarNew? = null,
    var trans: Trans? = null,
    var sourceLocale: String? = null,
    var targetLocale: String? = null,
    var grammarSourceText: String? = null,
)

/*
 * Holds a translation response as a Parcelable so it can travel in Android bundles; every field is
 * mutable and starts at zero or null.
 */
package com.cylerex.translate.network

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import com.cylerex.translate.repository.box.grammar.GrammarNew

@Keep
@Parcelize
data class TransResponse(
    var code: Int  = 0,
    var message: String? = null,
    var result: Result? = null,
    var sourceText: String? = null,
    var grammarNew: GrammarNew? = null
) : Parcelable

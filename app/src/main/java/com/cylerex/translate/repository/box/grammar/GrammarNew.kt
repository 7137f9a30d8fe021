/*
 * Wraps a grammar-check response in one nullable field; Jackson skips unknown JSON keys, and
 * Parcelize lets it pass through Android bundles.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class GrammarNew(
    var results: ResultsV2? = null,
) : Parcelable

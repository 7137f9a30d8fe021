/*
 * Holds category, group, outcome and bundle strings plus three integer ranks. Every field has a
 * default, so Jackson can build it from partial JSON and skip unknown keys, and Android can parcel
 * it.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class CardLayout(
    var category: String? = null,
    var group: String? = null,
    var groupDescription: String? = null,
    var rank: Int = 0,
    var outcome: String? = null,
    var outcomeDescription: String? = null,
    var outcomeRank: Int = 0,
    var bundle: String? = null,
    var bundleRank: Int = 0
) : Parcelable

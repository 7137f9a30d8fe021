/*
 * Carries two optional strings, priority and j, both null by default, readable from JSON and
 * passable as a Parcelable.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class Extra_properties(
    var priority: String? = null,
    var j: String? = null
) : Parcelable

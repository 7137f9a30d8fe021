/*
 * Holds one result's data parsed from JSON; missing keys keep their defaults, so integers read 0,
 * foreign reads false and the other fields stay null.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Result(
    var sid: Int = 0,
    var rev: Int = 0,
    var score: Int = 0,
    var generalScore: Int = 0,
    var removed: MutableList<String>? = null,
    var dialect: String? = null,
    var foreign: Boolean = false,
    var action:String? = null,
) : Parcelable

/*
 * Carries two integers, both zero by default, that Jackson can fill from JSON and Android can pass
 * as a Parcelable.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class Context(
    var e: Int = 0,
    var s: Int = 0
) : Parcelable

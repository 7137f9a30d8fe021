/*
 * Holds two integers, s and e, which stay 0 when the JSON omits them; unknown keys are ignored.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Highlights(
    var e: Int = 0,
    var s: Int = 0,
) : Parcelable

/*
 * Pairs an optional inserted string with optional Attributes; both stay null when absent, unknown
 * JSON keys are ignored, and instances are Parcelable.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Ops(
    var insert: String? = null,
    var attributes: Attributes? = null
) : Parcelable

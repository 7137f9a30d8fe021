/*
 * Holds one definition: source and target strings, a speech part and its examples, read from JSON
 * and parcelable.
 */
package com.cylerex.translate.repository.box.collins

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Absent JSON keys leave nulls; unknown keys are ignored.
 */
@Keep
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Definition(
    var source: String? = null,
    var target: String? = null,
    var speechPart: String? = null,
    var example: List<Example>? = null
) : Parcelable

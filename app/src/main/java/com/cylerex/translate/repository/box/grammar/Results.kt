/*
 * Carries a response with alerts, a result, and original and corrected text, each nullable and
 * defaulting to null.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

/**
 * Unknown JSON keys are ignored rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class Results(
    var alerts: List<Alert>? = null,
    var result: Result? = null,
    var original: String? = null,
    var corrected: String? = null,
) : Parcelable

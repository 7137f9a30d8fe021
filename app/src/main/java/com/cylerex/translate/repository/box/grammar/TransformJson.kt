/*
 * Groups an optional context with optional highlight and alternative lists into one parcelable
 * value that can travel in a Bundle or Intent.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from these constructor properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class TransformJson(
    var context: Context? = null,
    var highlights: List<Highlights>? = null,
    var alternatives: List<Alternatives>? = null
) : Parcelable

/*
 * Carries lists of source and target texts for one interpretation; unknown JSON fields are
 * ignored, and it can be parcelled.
 */
package com.cylerex.translate.repository.box.collins

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Interpretation(
    var sources: List<String>? = null,
    var targets: List<String>? = null
): Parcelable

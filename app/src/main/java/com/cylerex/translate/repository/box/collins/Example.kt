/*
 * Carries one example as a source and target text pair, parsed from JSON and passed as a
 * Parcelable.
 */
package com.cylerex.translate.repository.box.collins

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class Example(
	var source: String? = null,
	var target: String? = null
) : Parcelable

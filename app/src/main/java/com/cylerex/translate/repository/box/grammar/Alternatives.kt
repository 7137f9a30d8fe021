/*
 * An empty Parcelable holder: unknown JSON fields are ignored, so any object deserializes to it
 * carrying no data.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
class Alternatives() : Parcelable

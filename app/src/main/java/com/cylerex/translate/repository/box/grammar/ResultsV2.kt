/*
 * Wraps only a nullable list of AlertsV2, which stays null when that key is absent.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

/**
 * Extra keys in the JSON are dropped on parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class ResultsV2(var alerts: List<AlertsV2>? = null) : Parcelable

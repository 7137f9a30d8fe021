package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

/**
 * results stays null when the JSON lacks it, so readers must null-check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class Grammar(
    var results: Results? = null
) : Parcelable {

}

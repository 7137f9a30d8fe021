/*
 * Wraps a nullable list of strings in a Parcelable data class.
 */
package com.cylerex.translate.network

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Keep prevents shrinking from removing or renaming this class.
 */
@Keep
@Parcelize
data class Result (
    var texts: List<String>? = null
) : Parcelable

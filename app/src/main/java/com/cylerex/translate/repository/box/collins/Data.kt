/*
 * Holds one word's entry (pronunciation, translation, definitions, phrases, synonyms,
 * interpretations, wiki part), read from JSON by Jackson and writable to an Android Parcel.
 */
package com.cylerex.translate.repository.box.collins

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Every field defaults to null, so keys missing from the JSON stay null; unknown keys are skipped.
 */
@Keep
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class Data(
    var word: String? = null,
    var pronunciation: String? = null,
    var translated: String? = null,
    var definitions: List<Definition>? = null,
    var phrases: List<Phrase>? = null,
    var synonyms: List<String>? = null,
    var interpretations: List<Interpretation>? = null,
    var wiki: Wiki? = null
) : Parcelable

/*
 * Keeps a text, its translation, language pair, time and star, history and feedback flags as an
 * ObjectBox entity that is also Parcelable and readable from JSON.
 */
package com.cylerex.translate.repository.box.translate

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Locale
import kotlinx.android.parcel.Parcelize

/**
 * key joins text and both tags, for example "hi-de-en", once at construction; by default the
 * device language translates to English.
 */
@Parcelize
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class StarTable(
    @Id(assignable = true) var id: Long = 0,
    var text: String = "",
    var translation: String = "",
    var sourceLanguageTag: String = Locale.getDefault().language,
    var targetLanguageTag: String = Locale.ENGLISH.language,
    var millis: Long = System.currentTimeMillis(),
    var star: Boolean = false,
    var scene: Int = SCENE_DICTIONARY,
    var sceneJson: String? = null,
    var history: Boolean = false,
    var feedBack: Boolean = false,
    val key: String = "$text-$sourceLanguageTag-$targetLanguageTag"
) : Parcelable

/**
 * Values for scene; SCENE_DICTIONARY is the default.
 */
const val SCENE_DICTIONARY = 0
const val SCENE_FLOATING = 1

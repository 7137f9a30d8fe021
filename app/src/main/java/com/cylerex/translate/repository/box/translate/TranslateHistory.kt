package com.cylerex.translate.repository.box.translate

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 翻译历史
 */
@Parcelize
data class TranslateHistory(
    var id: Long = 0,
    val text: String,
    val translation: String,
    val sourceLanguageTag: String,
    val targetLanguageTag: String,
    val millis: Long,
    var star: Boolean = false,
    var scene:Int = SCENE_DICTIONARY,
    val key: String = "$text-$sourceLanguageTag-$targetLanguageTag"
) : Parcelable

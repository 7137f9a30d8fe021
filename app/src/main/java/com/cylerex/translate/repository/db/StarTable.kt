/*
 * Defines the Room row for a translated text with its language pair, time, flags and scene, plus
 * the two scene codes stored in scene. The same class is also read by Jackson and passed as a
 * Parcelable.
 */
package com.cylerex.translate.repository.db

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize
import java.util.Locale

/**
 * 字典界面
 */
const val SCENE_DICTIONARY = 0x00

/**
 * 浮窗界面
 */
const val SCENE_FLOATING = 0x01
/**
 * key is built once at construction from text and both tags, e.g. text "hello", "zh", "en" gives
 * "hello-zh-en". It is unique in the table and does not follow later changes to text or tags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
@Entity(tableName = "star_table", indices = [Index(value = ["key"], unique = true)])
@Keep
data class StarTable(
    @androidx.room.PrimaryKey(autoGenerate = true)
    var id:Long=0L,
    var text:String = "",
    var translation:String ="",
    var sourceLanguageTag:String = Locale.getDefault().language,
    var targetLanguageTag:String = Locale.ENGLISH.language,
    var millis:Long = System.currentTimeMillis(),
    var star:Boolean = false,
    var scene:Int = SCENE_DICTIONARY, // SCENE_DICTIONARY or SCENE_FLOATING
    var sceneJson:String? = null,
    var history:Boolean = false,
    var feedBack:Boolean = false,
    val key: String = "$text-$sourceLanguageTag-$targetLanguageTag"
):Parcelable

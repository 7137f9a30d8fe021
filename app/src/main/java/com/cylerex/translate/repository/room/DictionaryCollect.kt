/*
 * Room entity for a saved translation, and Parcelable so Android components can pass it to each
 * other. Ids are generated by Room, and historyKey defaults to the four text fields joined without
 * a separator.
 */
package com.cylerex.translate.repository.room

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = "dictionary_collect")
data class DictionaryCollect(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    val sourceText: String,  /*源文*/
    val targetText: String,  /*译文*/
    val sourceLanguage: String,
    val targetLanguage: String,
    @ColumnInfo(name = "historyKey", defaultValue = "")
    val historyKey: String = sourceText + targetText + sourceLanguage + targetLanguage
) : Parcelable

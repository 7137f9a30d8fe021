/*
 * Room entity for one translation history entry. Its primary key joins the source text, target
 * text and both languages. Inserting the same translation again with REPLACE therefore overwrites
 * the old row and its millis.
 */
package com.cylerex.translate.repository.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dictionary_history")
data class DictionaryHistory(
    val sourceText: String,  /*源文*/
    val targetText: String,  /*译文*/
    val sourceLanguage: String,
    val targetLanguage: String,
    val millis: Long,
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "key")
    val key: String = sourceText + targetText + sourceLanguage + targetLanguage,
)

/*
 * Room result row pairing a history record with the collect row whose historyKey matches its key.
 */
package com.cylerex.translate.repository.room

import androidx.room.Embedded
import androidx.room.Relation

data class HistoryAndFavorite(
    @Embedded
    val history: DictionaryHistory?,
    @Relation(parentColumn = "key", entityColumn = "historyKey")
    val favorite: DictionaryCollect?
)

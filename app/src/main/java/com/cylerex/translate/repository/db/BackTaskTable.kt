/*
 * Room entity storing one translation job per row in back_task_table, with its language pair,
 * text, results, finished flag and creation time in milliseconds.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "back_task_table")
data class BackTaskTable(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var finished: Boolean,
    var sourceLanguage: String,
    var targetLanguage: String,
    var text: String,
    var systemLanguage: String,
    var translated: String = "",
    var userTranslated: String = "",
    var source: Int = 0,
    var timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Named values for the source field, which defaults to 0, a value neither of them uses.
     */
    companion object {
        const val CACHE = 1
        const val ONLINE = 2
    }
}

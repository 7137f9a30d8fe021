/*
 * Room entity recording when a language was used in a scene type.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "recently_used_language",
    indices = [
        Index("key", unique = true)
    ]
)
@Keep
data class RecentlyUsedLanguage(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var usedSceneType: Int,
    var languageTag: String,
    var millis: Long = 0,
    val key: String = "$languageTag-$usedSceneType"
)

/*
 * Persists, as an ObjectBox entity, a used language tag per scene type; its unique key, for
 * example "en-1", allows one row per pair.
 */
package com.cylerex.translate.repository.box.translate

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@Entity
@Keep
data class RecentlyUsedLanguage(
    @Id var id: Long = 0,
    var usedSceneType: Int,
    var languageTag: String,
    var millis: Long = 0,
    @Unique val key: String = "$languageTag-$usedSceneType"
)

/*
 * ObjectBox entity recording a translation task: the language pair, source text, system language,
 * machine and user translations, completion flag, and a creation timestamp in epoch milliseconds.
 */
package com.cylerex.translate.repository.box.task

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
@Keep
data class BackTaskTable(
    @Id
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
     * Codes for the source field; its default of 0 matches neither CACHE nor ONLINE.
     */
    companion object {
        const val CACHE = 1
        const val ONLINE = 2
    }
}

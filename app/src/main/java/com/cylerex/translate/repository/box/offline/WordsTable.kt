/*
 * ObjectBox entity holding a word with an optional pronunciation; its id is set by the caller, not
 * generated.
 */
package com.cylerex.translate.repository.box.offline

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class WordsTable(
    @Id(assignable = true)
    var id: Long = 0,

    var word: String,
    var pronunciation: String? = null,
)

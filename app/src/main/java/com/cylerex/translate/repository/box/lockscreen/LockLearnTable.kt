/*
 * ObjectBox row for a word, unique in the table, with a date string and a learned flag.
 */
package com.cylerex.translate.repository.box.lockscreen

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

@Entity
data class LockLearnTable(
    @Id var id: Long = 0,
    @Unique var word: String = "",
    var date : String = "",
    var learn: Boolean = false
)

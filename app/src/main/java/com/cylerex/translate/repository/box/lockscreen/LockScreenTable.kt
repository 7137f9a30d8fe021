/*
 * ObjectBox row holding a type, a date string and integer start and end values.
 */
package com.cylerex.translate.repository.box.lockscreen

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class LockScreenTable(
    @Id var id: Long = 0,
    var type: String = "",
    var date: String = "",
    var start: Int = 0,
    var end: Int = 0
)

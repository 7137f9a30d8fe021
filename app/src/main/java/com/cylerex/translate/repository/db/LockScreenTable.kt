package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity; an id of 0 lets Room assign the key on insert.
 */
@Entity(
    tableName = "lock_screen_table"
)
@Keep
data class LockScreenTable(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var type: String = "",
    var date: String = "",
    var start: Int = 0,
    var end: Int = 0
)

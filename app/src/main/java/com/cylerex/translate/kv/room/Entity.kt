package com.cylerex.translate.kv.room

import androidx.room.ColumnInfo
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new row id on each insert; the unique key makes an insert of
 * a stored key replace its row.
 */
@androidx.room.Entity(tableName = "entity", indices = [Index(value = ["key"], unique = true)])
data class Entity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "key")
    val key: String,
    @ColumnInfo(name = "value")
    val value: String
)

package com.cylerex.translate.kv.room

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign a new row id on each insert.
 */
@androidx.room.Entity(tableName = "entity")
data class Entity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "key")
    val key: String,
    @ColumnInfo(name = "value")
    val value: String
)

/*
 * Room row of the entity table, holding a string value under a caller-chosen string primary key.
 */
package com.cylerex.translate

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "entity")
data class EntityTable(
    @PrimaryKey(autoGenerate = false) @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "value") val value: String,
)

/*
 * Looks up a value by key, returning null when no row matches, and inserts rows so a stored key's
 * row is replaced.
 */
package com.cylerex.translate.kv.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class EntityDao {
    @Query(value = "SELECT `value` FROM entity WHERE `key`=:key")
    abstract fun queryValue(key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertValue(entity: Entity)
}

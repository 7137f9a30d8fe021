/*
 * Room access to the key-value entity table: reads a value by key, or null if no row matches, and
 * inserts rows, replacing any row with the same key.
 */
package com.cylerex.translate

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
@Keep
abstract class EntityDao {

    @Query("SELECT value FROM entity WHERE `key`=:key")
    abstract fun queryValue(key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertValue(entity: EntityTable): Unit

}

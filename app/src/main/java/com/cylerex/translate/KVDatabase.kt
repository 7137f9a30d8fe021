/*
 * Room database with one entity table at schema version 1, exposing its DAO.
 */
package com.cylerex.translate

import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.RoomDatabase

@Keep
@Database(entities = [EntityTable::class], version = 1)
internal abstract class KVDatabase : RoomDatabase() {

    abstract fun entityDao(): EntityDao

}

/*
 * Room database holding only the Entity table at schema version 1, and exposing its DAO.
 */
package com.cylerex.translate.kv.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Entity::class], version = 1)
abstract class KVDatabase : RoomDatabase() {
    abstract fun entityDao(): EntityDao
}

/*
 * Reads and writes string values by key through one shared Room database. instance() builds that
 * database on its first call, caches it, and wraps it in a new helper on every call.
 */
package com.cylerex.translate.kv.room

import android.content.Context
import androidx.room.Room

class RoomHelper(private val database: KVDatabase) {
    fun queryValue(key: String): String? = database.entityDao().queryValue(key)

    fun insertValue(key: String, value: String) =
        database.entityDao().insertValue(Entity(key = key, value = value))

    companion object {
        @Volatile
        private var database: KVDatabase? = null

        /**
         * 返回使用单例Room数据库的RoomHelper
         */
        @Synchronized
        fun instance(context: Context): RoomHelper {
            // When the schema version changes without a migration, the tables are dropped and
            // recreated, so stored values are lost.
            val instance = database ?: Room.databaseBuilder(
                context,
                KVDatabase::class.java,
                "key-value.db"
            ).fallbackToDestructiveMigration().build().also {
                this.database = it
            }
            return RoomHelper(instance)
        }
    }
}

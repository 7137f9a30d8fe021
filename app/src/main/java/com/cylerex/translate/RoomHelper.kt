/*
 * Wraps one Room key-value database, built lazily and shared by every RoomHelper, and offers
 * string lookup and insert on it.
 */
package com.cylerex.translate

import android.content.Context

import androidx.annotation.Keep
import androidx.room.Room

@Keep
class RoomHelper private constructor(private val database: KVDatabase) {
    companion object {

        @Volatile
        private var database: KVDatabase? = null
        /**
         * Only the first call builds the database, using that call's context. Every call still
         * returns a new wrapper.
         */
        @Synchronized
        fun instance(context: Context): RoomHelper {
            return RoomHelper(
                database ?: run {
                    Room.databaseBuilder(context, KVDatabase::class.java, "translation-key-value.db")
                        .fallbackToDestructiveMigration()
                        .build()
                        .also { database = it }
                }
            )
        }
    }

    fun queryValue(key: String) : String? {
        return database.entityDao().queryValue(key)
    }

    fun insertValue(key: String, value: String) {
        database.entityDao().insertValue(EntityTable(key = key, value = value))
    }

}

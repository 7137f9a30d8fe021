/*
 * Defines the Room database for dictionary history and collect rows at version 2, and getDatabase
 * builds it once and caches it in INSTANCE for later calls.
 */
package com.cylerex.translate.repository.room

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room generates the 1-to-2 migration from exported schemas, which exportSchema keeps.
 */
@Database(
    entities = [DictionaryHistory::class, DictionaryCollect::class],
    version = 2,
    exportSchema = true,
    autoMigrations = [
        AutoMigration(
            from = 1,
            to = 2,
        )
    ]
)
abstract class HiDatabase : RoomDatabase() {

    abstract fun dictionaryHistoryDao(): DictionaryHistoryDao
    abstract fun dictionaryCollectDao(): DictionaryCollectDao

    companion object {
        @Volatile
        private var INSTANCE: HiDatabase? = null

        fun getDatabase(context: Context): HiDatabase {
            return INSTANCE ?: run {
                val dbName = context.packageName + ".db"
                // Any version change without a migration path drops and recreates the tables,
                // losing stored rows.
                val instance =
                    Room.databaseBuilder(context.applicationContext, HiDatabase::class.java, dbName)
                        .fallbackToDestructiveMigration()
                        .build()
                INSTANCE = instance
                instance
            }
        }
    }
}

/*
 * Room database holding only CustomLocale rows, reached through localeDao from one lazily built
 * instance per process.
 */
package com.cylerex

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cylerex.translate.base.language.dao.CustomLocaleDao
import com.cylerex.translate.base.utils.CustomLocale

@Database(entities = [CustomLocale::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun localeDao(): CustomLocaleDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database; @Volatile lets the unlocked first check see the stored
            // instance.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "camera_database").build()
        }
    }
}

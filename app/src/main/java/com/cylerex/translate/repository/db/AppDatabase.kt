/*
 * Defines the app's Room database over nine entity tables, with one lazily built instance and
 * migrations that bring schema versions 1 and 2 up to 3. Callers get the instance through
 * getInstance, then reach queries through appDataDao or transferDao. transferData reads every
 * record from six ObjectBox stores and writes it into the matching Room table, keeping each
 * record's id.
 */
package com.cylerex.translate.repository.db

import android.content.Context

import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.cylerex.translate.repository.box.ObjectBox
import com.cylerex.translate.repository.db.converter.Converters

/**
 * Raising version needs a matching Migration in getInstance; with exportSchema false, Room writes
 * no schema file for these versions.
 */
@Database(
    entities = [
        BackTaskTable::class,
        LockScreenTable::class,
        LockLearnTable::class,
        RecentlyUsedLanguage::class,
        StarTable::class,
        WordModelNew::class,
        WordbookInfo::class,
        LearnMission::class,
        LearnRecord::class,
    ],
    version = 3,
    exportSchema = false
)
@Keep
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Returns a new TransferDao_Impl bound to this database on each call, and transferData calls
     * it once per table.
     */
    fun transferDao(): TransferDao = TransferDao_Impl(this)

    abstract fun appDataDao(): AppDataDao

    companion object {
        /**
         * Read and written only inside the synchronized block in getInstance, which guards it with
         * the class lock.
         */
        private var INSTANCE: AppDatabase? = null

        /**
         * The first call builds the database and later calls return the same object;
         * applicationContext stops a short-lived Context such as an Activity from being held.
         */
        fun getInstance(context: Context): AppDatabase {
            synchronized(AppDatabase::class) {
                if (INSTANCE == null) {
                    INSTANCE =
                        Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "hi-dictionary.db")
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                            .build()
                }
                return INSTANCE!!
            }
        }

        /**
         * Drops offline_language_model, a table that none of the listed entities uses.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS offline_language_model")
            }
        }

        /**
         * Room checks the migrated tables against the entities, so these CREATE statements must
         * match WordbookInfo, LearnMission and LearnRecord column by column, including nullability
         * and primary keys.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `word_book_info` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `wordCount` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `learnedCount` INTEGER NOT NULL, `downloadUrl` TEXT NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `learn_mission` (`word` TEXT NOT NULL, `pron` TEXT, `sentence` TEXT NOT NULL, `options` TEXT NOT NULL, `type` INTEGER NOT NULL, `lastAccess` INTEGER, `wordBookId` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `learn_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL)")
            }
        }
    }

    /**
     * Each insert runs as its own call, so a failure partway through leaves the earlier tables
     * filled. Constructors receive fields by position, so the argument order must follow each
     * entity's parameter order, or fields of the same type swap silently. The wordbook, mission
     * and record tables get no data here.
     */
    fun transferData() {
        transferDao().insertStarTable(ObjectBox.queryStarAll().map {
            StarTable(
                it.id,
                it.text,
                it.translation,
                it.sourceLanguageTag,
                it.targetLanguageTag,
                it.millis,
                it.star,
                it.scene,
                it.sceneJson,
                it.history,
                it.feedBack
            )
        })

        transferDao().insertBackTaskTable(ObjectBox.queryAllBackTask().map {
            BackTaskTable(
                it.id,
                it.finished,
                it.sourceLanguage,
                it.targetLanguage,
                it.text,
                it.systemLanguage,
                it.translated,
                it.userTranslated,
                it.source,
                it.timestamp
            )
        })

        transferDao().insertLockScreenTable(ObjectBox.queryAllLockScreen().map {
            LockScreenTable(
                it.id,
                it.type,
                it.date,
                it.start,
                it.end
            )
        })

        transferDao().insertLearnTable(ObjectBox.queryAllLearn().map {
            LockLearnTable(
                it.id,
                it.word,
                it.date,
                it.learn
            )
        })

        transferDao().insertRecentlyLanguage(ObjectBox.queryAllRecentlyUsedLanguage().map {
            RecentlyUsedLanguage(
                it.id,
                it.usedSceneType,
                it.languageTag,
                it.millis,
                it.key
            )
        })

        transferDao().insertWordNewModel(ObjectBox.queryAllWordModel().map {
            WordModelNew(
                it.id,
                it.word,
                it.pron,
                it.pos,
                it.def,
                it.bg_image,
                it.date
            )
        })
    }
}

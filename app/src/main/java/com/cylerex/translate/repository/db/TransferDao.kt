/*
 * Bulk-inserts lists of rows into six Room tables. Each call uses REPLACE, so an incoming row that
 * clashes with a stored primary key or unique index removes that row and takes its place.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Keep
@Dao
interface TransferDao {
    /**
     * Star rows clash on key, so saving the same text and language pair again replaces the stored
     * row.
     */
    @Insert(entity = StarTable::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertStarTable(starTables: List<StarTable>)

    @Insert(entity = BackTaskTable::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertBackTaskTable(backTasks: List<BackTaskTable>)

    @Insert(entity = LockLearnTable::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertLearnTable(learnTables: List<LockLearnTable>)

    @Insert(entity = LockScreenTable::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertLockScreenTable(lockScreenTable: List<LockScreenTable>)

    @Insert(entity = RecentlyUsedLanguage::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertRecentlyLanguage(recentlyList: List<RecentlyUsedLanguage>)

    /**
     * The date index is unique, so a later model with the same date replaces the earlier one.
     */
    @Insert(entity = WordModelNew::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertWordNewModel(models: List<WordModelNew>)
}

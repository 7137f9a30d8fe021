/*
 * Declares the Room queries over the app's local tables: background translation tasks, lock-screen
 * and learning records, starred and history translations, recently used languages, word entries,
 * wordbooks and their learn missions. Every method is a suspend function and must be called from a
 * coroutine. star_table serves two lists at once: rows flagged star and rows flagged history, so
 * one row can appear in both. Most writes use REPLACE, so a row with the same primary key is
 * overwritten whole, while wordbook inserts ignore conflicts instead.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import java.util.Date

@Keep
@Dao
interface AppDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBackTask(backTaskTable: BackTaskTable)

    /**
     * Returns only tasks whose finished flag is 1; unfinished tasks stay out until an update sets
     * the flag.
     */
    @Query("SELECT * FROM back_task_table WHERE finished = 1")
    suspend fun queryUploadTask(): List<BackTaskTable>

    /**
     * All three columns must match exactly, so the same text under another language pair is not
     * returned, and several rows can come back.
     */
    @Query("SELECT * FROM back_task_table WHERE sourceLanguage = :sourceLanguage AND targetLanguage = :targetLanguage AND text = :text")
    suspend fun queryUserTrans(sourceLanguage: String, targetLanguage: String, text: String): MutableList<BackTaskTable>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateBackTask(backTaskTable: BackTaskTable)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLockScreen(lockScreenTable: LockScreenTable)

    @Query("SELECT * FROM lock_screen_table WHERE type = :type AND date = :date")
    suspend fun queryLockScreen(type: String, date: String): List<LockScreenTable>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLearn(lockLearnTable: LockLearnTable)

    @Query("SELECT * FROM lock_learn_table")
    suspend fun queryLearn(): List<LockLearnTable>

    @Query("SELECT * FROM lock_learn_table WHERE date = :date")
    suspend fun queryLearnByDay(date: String): List<LockLearnTable>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun starObject(starTable: StarTable)

    /**
     * Same table and conflict rule as starObject, so a history row that shares a key with a
     * starred row replaces it whole, star flag included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun installTranslateHistory(translateHistory: StarTable)

    /**
     * Returns only rows flagged as history, newest first by millis.
     */
    @Query("SELECT * FROM star_table WHERE text = :text AND sourceLanguageTag = :sourceLanguageTag AND targetLanguageTag = :targetLanguageTag AND history = 1 ORDER BY millis DESC")
    suspend fun queryTranslateHistory(
        text: String,
        sourceLanguageTag: String,
        targetLanguageTag: String
    ): List<StarTable>

    /**
     * scene defaults to -1, which matches every history row; 0 or 1 matches only that scene.
     */
    @Query("SELECT * FROM star_table WHERE (:scene = -1 OR scene = :scene) AND history = 1")
    suspend fun queryTranslateHistory(scene: Int = -1): List<StarTable>

    /**
     * Removes every row flagged as history, including rows that are also starred, because star is
     * not checked.
     */
    @Query("DELETE FROM star_table WHERE history = 1")
    suspend fun clearTranslateHistory()

    @Query("SELECT * FROM star_table WHERE star = 1 ORDER BY millis DESC")
    suspend fun queryStar(): List<StarTable>

    /**
     * This is an insert with REPLACE, so it also creates the row when its key is new.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateStar(starTable: StarTable)

    /**
     * Newest first and capped at limit; with the default 3, a scene type with five entries returns
     * only the three most recent.
     */
    @Query("SELECT * FROM recently_used_language WHERE usedSceneType = :sceneType ORDER BY millis DESC LIMIT :limit")
    suspend fun queryRecentlyUsedLanguage(sceneType: Long, limit: Long = 3): List<RecentlyUsedLanguage>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentlyUsedLanguage(list: List<RecentlyUsedLanguage>)

    @Query("DELETE FROM recently_used_language")
    suspend fun removeRecentLanguages()

    @Query("SELECT COUNT(*) FROM word_model_new")
    suspend fun queryWordCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWord(list: List<WordModelNew>)

    @Query("DELETE FROM word_model_new")
    suspend fun removeAllWord()

    @Query("SELECT * FROM word_model_new ORDER BY date DESC")
    suspend fun queryWord(): List<WordModelNew>

    /**
     * Returns a list, which is empty when no word has that id.
     */
    @Query("SELECT * FROM word_model_new WHERE id = :id")
    suspend fun queryWordById(id: Long): List<WordModelNew>

    @Query("SELECT * FROM word_book_info WHERE id = :bookId")
    suspend fun queryWordbookInfo(bookId: Int): WordbookInfo

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateWordbook(wordbookInfo: List<WordbookInfo>)

    /**
     * IGNORE keeps a wordbook already stored under the same id, so its downloaded, selected and
     * learnedCount values survive a repeat insert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertWordbook(list: MutableList<WordbookInfo>)

    @Query("SELECT * FROM word_book_info")
    suspend fun queryWordbookInfo(): List<WordbookInfo>

    /**
     * Returns a single wordbook; if more than one row is selected, Room takes the first row the
     * query yields.
     */
    @Query("SELECT * FROM word_book_info WHERE selected = :select")
    suspend fun queryWordbookBySelect(select: Boolean): WordbookInfo

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWordMission(list: List<LearnMission>)

    /**
     * random() reorders the rows on each call, so every call returns a fresh sample of up to limit
     * missions from that book.
     */
    @Query("SELECT * FROM learn_mission WHERE wordBookId = :id ORDER BY random() LIMIT :limit")
    suspend fun queryMissionByBook(id: Int, limit: Int): List<LearnMission>

    @Query("SELECT * FROM learn_record")
    suspend fun queryLearnRecord(): List<LearnRecord>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateWordMission(mission: LearnMission)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLearnRecord(record: LearnRecord)

    /**
     * A lastAccess of -1 marks a mission not yet done, and a NULL lastAccess makes the comparison
     * NULL, so neither is counted; missions holding -1, NULL and two dates give 2.
     */
    @Query("SELECT COUNT(*) FROM learn_mission WHERE wordBookId = :bookId AND lastAccess != -1")
    suspend fun queryMissionFinishById(bookId: Int): Int

    /**
     * Reads the wordbook's stored wordCount rather than counting learn_mission rows, so it can
     * differ from the number of missions loaded.
     */
    @Query("SELECT wordCount FROM word_book_info WHERE id = :bookId")
    suspend fun queryMissionTotal(bookId: Int): Int

    /**
     * Spans every wordbook, and each stored value becomes a Date through the database's registered
     * type converters.
     */
    @Query("SELECT lastAccess FROM learn_mission WHERE lastAccess != -1")
    suspend fun queryMissionFinishDate(): List<Date>
}

/*
 * Room data access for translation history, always read newest first by millis. query returns a
 * PagingSource that the Paging library can page through itself. queryPage and
 * queryHistoryAndFavorite take an explicit limit and offset instead.
 */
package com.cylerex.translate.repository.room

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface DictionaryHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = DictionaryHistory::class)
    suspend fun insert(dictionaryHistory: DictionaryHistory)

    @Query("SELECT * FROM dictionary_history ORDER BY millis desc")
    fun query(): PagingSource<Int, DictionaryHistory>

    @Query("SELECT * FROM dictionary_history ORDER BY millis desc " +
            "limit :limit " +
            "offset :offset")
    /**
     * offset counts rows, not pages. For example, the third page with the default limit of 20
     * needs offset 40.
     */
    suspend fun queryPage(limit: Int = 20, offset: Int): List<DictionaryHistory>

    /**
     * delete and deleteAll are not suspend functions, so they block the thread that calls them.
     */
    @Delete
    fun delete(dictionaryHistory: DictionaryHistory)

    @Query("DELETE FROM dictionary_history")
    fun deleteAll()

    @Query("DELETE FROM dictionary_history WHERE " +
            "sourceText=:sourceText AND " +
            "targetText=:targetText AND " +
            "sourceLanguage=:sourceLanguage AND " +
            " targetLanguage=:targetLanguage")
    suspend fun deleteByValue(sourceText: String, targetText: String, sourceLanguage: String, targetLanguage: String)

    @Transaction
    @Query("SELECT * FROM dictionary_history ORDER BY millis desc " +
            "limit :limit " +
            "offset :offset")
    suspend fun queryHistoryAndFavorite(limit: Int = 20, offset: Int): List<HistoryAndFavorite>
}

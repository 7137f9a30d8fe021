/*
 * Room data access for saved translations. Writes and lookups are suspend functions, while
 * queryAll returns LiveData that Room updates whenever the table changes.
 */
package com.cylerex.translate.repository.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DictionaryCollectDao {
    /**
     * With the default id 0, Room assigns a new id, so saving the same texts twice adds a second
     * row. REPLACE only takes effect when an existing id is passed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = DictionaryCollect::class)
    suspend fun insert(dictionaryCollect: DictionaryCollect)

    @Query("SELECT * FROM dictionary_collect " +
            "WHERE sourceText=:sourceText " +
            "AND sourceLanguage=:sourceLanguage " +
            "AND targetLanguage=:targetLanguage")
    /**
     * Target text is not part of the filter, so one source text can match several saved rows.
     */
    suspend fun query(sourceText: String, sourceLanguage: String, targetLanguage: String): List<DictionaryCollect>

    @Query("SELECT * FROM dictionary_collect")
    fun queryAll(): LiveData<List<DictionaryCollect>>

    @Delete(entity = DictionaryCollect::class)
    suspend fun delete(dictionaryCollect: DictionaryCollect)

    @Query("DELETE FROM dictionary_collect " +
            "WHERE sourceText=:sourceText " +
            "AND sourceLanguage=:sourceLanguage " +
            "AND targetLanguage=:targetLanguage")
    /**
     * Removes every row with this source text and language pair, whatever its id or target text.
     */
    suspend fun delete(sourceText: String, sourceLanguage: String, targetLanguage: String)
}

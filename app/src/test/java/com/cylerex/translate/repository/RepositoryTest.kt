/*
 * Reads the word of the day and the news and video lists through Rx calls that are blocked on with
 * blockingFirst, against the StandInServer. HiDatabase's history and favourites DAOs are checked
 * too, including the join that pairs each history row with its favourite. A hand-made version-1
 * database file checks that opening it with Room upgrades it and keeps its rows.
 */
package com.cylerex.translate.repository

import androidx.room.Room
import com.cylerex.translate.repository.net.RequestHelper
import com.cylerex.translate.repository.repo.WordRepository
import com.cylerex.translate.repository.room.DictionaryCollect
import com.cylerex.translate.repository.room.DictionaryHistory
import com.cylerex.translate.repository.room.HiDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/** 027: the word of the day, the media lists through RequestHelper, and HiDatabase's history and favourites. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * The getter returns the Robolectric application on each access.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun wordOfTheDayIsReadForADateRange() {
        StandInServer.start()
        // blockingFirst waits for the first emission, so the test reads the parsed response
        // synchronously.
        val words = WordRepository().requestWordOfDay("2024-05-02", "2024-05-03").blockingFirst()
        assertEquals(listOf("station" to "2024-05-02", "friend" to "2024-05-03"), words.data.map { it.word to it.date })
    }

    @Test
    fun newsCategoriesListsAndVideos() {
        StandInServer.start()
        val categories = RequestHelper.requestNewsCategories("u1", "k1", "p1").blockingFirst()
        assertEquals(3, categories.getAsJsonArray("categories").size())
        val news = RequestHelper.requestNewsList("u1", "k1", "p1", language = "en", category = "news").blockingFirst()
        assertEquals(listOf("c1"), news.getAsJsonArray("content").map { it.asJsonObject["id"].asString })
        // A limit of 1 at offset 1 returns only the second video.
        val videos = RequestHelper.requestVideoList("u1", "k1", "p1", limit = 1, offset = 1).blockingFirst()
        assertEquals(listOf("v2"), videos.getAsJsonArray("videos").map { it.asJsonObject["id"].asString })
        // a refused request is an error carrying the server's code
        val error = RequestHelper.requestNewsList("u1", "", "p1").map { "" }.onErrorReturn { it.message }.blockingFirst()
        assertTrue(error, error.startsWith("response code=401"))
    }

    @Test
    fun historyAndFavouritesAreStoredAndJoined() = runBlocking {
        val db = HiDatabase.getDatabase(context)
        val history = db.dictionaryHistoryDao()
        val collect = db.dictionaryCollectDao()
        // The history is emptied on the IO dispatcher, so the page queries below see only these
        // rows.
        withContext(Dispatchers.IO) { history.deleteAll() }
        history.insert(DictionaryHistory("cat", "chat", "en", "fr", 1))
        history.insert(DictionaryHistory("dog", "chien", "en", "fr", 2))
        history.insert(DictionaryHistory("cat", "chat", "en", "fr", 3)) // the same key replaces the row
        // The page comes newest first: cat's replacement at millis 3 is ahead of dog at 2.
        assertEquals(listOf("cat" to 3L, "dog" to 2L), history.queryPage(offset = 0).map { it.sourceText to it.millis })

        // Deleting first means each run keeps exactly one cat favourite, which the size check
        // relies on.
        collect.delete("cat", "en", "fr")
        collect.insert(DictionaryCollect(sourceText = "cat", targetText = "chat", sourceLanguage = "en", targetLanguage = "fr"))
        val joined = history.queryHistoryAndFavorite(offset = 0)
        // Every history row appears in the join; dog has no favourite, so its favourite is null.
        assertEquals(listOf("cat" to "chat", "dog" to null), joined.map { it.history?.sourceText to it.favorite?.targetText })
        assertEquals(1, collect.query("cat", "en", "fr").size)

        // deleteByValue matches on text, translation and both languages.
        history.deleteByValue("dog", "chien", "en", "fr")
        assertEquals(listOf("cat"), history.queryPage(offset = 0).map { it.sourceText })
    }

    @Test
    fun aVersion1DatabaseMigratesToVersion2KeepingItsRows() = runBlocking {
        // A unique file name keeps each run's migration separate from the others.
        val name = "hi-v1-${System.nanoTime()}.db"
        context.openOrCreateDatabase(name, 0, null).use { v1 ->
            v1.execSQL("CREATE TABLE IF NOT EXISTS `dictionary_history` (`sourceText` TEXT NOT NULL, `targetText` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL, `millis` INTEGER NOT NULL, `key` TEXT NOT NULL, PRIMARY KEY(`key`))")
            v1.execSQL("CREATE TABLE IF NOT EXISTS `dictionary_collect` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceText` TEXT NOT NULL, `targetText` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL)")
            // Room's master table is written the way Room keeps it, so the file is opened as a
            // Room-managed database.
            v1.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            v1.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c6b1a58aa8766304ab0e06556c16221')")
            v1.execSQL("INSERT INTO dictionary_collect (sourceText, targetText, sourceLanguage, targetLanguage) VALUES (?, ?, ?, ?)", arrayOf("book", "livre", "en", "fr"))
            // Setting the version to 1 makes Room run its upgrade path when the builder opens the
            // file.
            v1.version = 1
        }
        val db = Room.databaseBuilder(context, HiDatabase::class.java, name).build()
        val rows = db.dictionaryCollectDao().query("book", "en", "fr")
        // The existing favourite keeps its text, and the new historyKey column reads as an empty
        // string.
        assertEquals(listOf("livre" to ""), rows.map { it.targetText to it.historyKey })
        db.close()
    }
}

/*
 * Exercises the Room database from AppDatabase.getInstance, writing through DictionaryRepo or its
 * DAO and reading back through the other. Rows are picked out by a per-instance tag or an id
 * derived from the clock, so rows left by other tests or earlier runs do not disturb the
 * assertions. The last test fills the ObjectBox facade first and then calls transferData, checking
 * that each kind of row arrives in Room.
 */
package com.cylerex.translate.repository

import com.cylerex.translate.repository.box.ObjectBox
import com.cylerex.translate.repository.db.AppDatabase
import com.cylerex.translate.repository.db.LearnMission
import com.cylerex.translate.repository.db.LearnRecord
import com.cylerex.translate.repository.db.LockLearnTable
import com.cylerex.translate.repository.db.LockScreenTable
import com.cylerex.translate.repository.db.RecentlyUsedLanguage
import com.cylerex.translate.repository.db.WordModelNew
import com.cylerex.translate.repository.db.WordbookInfo
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Room's hi-dictionary.db through DictionaryRepo and AppDataDao, and transferData from ObjectBox. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * The tag comes from nanoTime and is used both as text and as a date key, which isolates this
     * test's rows.
     */
    private val tag = "t${System.nanoTime()}"
    /**
     * The getter calls getInstance on every access instead of holding a reference.
     */
    private val db get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun repoStoresAndReadsBackTasksStarsHistoryLanguagesWordsAndLearning() = runBlocking {
        val repo = DictionaryRepo()
        val dao = db.appDataDao()
        repo.insertBackTask(finished = true, sourceLanguage = "en", targetLanguage = "fr", text = tag, systemLanguage = "en")
        // single fails when the tag matches no upload task or more than one, so insertBackTask
        // must add exactly one row.
        val task = repo.queryUploadTask().single { it.text == tag }
        repo.updateBackTask(task.copy(userTranslated = "salut"))
        // The user translation set through the repo is read back through the DAO, where the row's
        // source is 1.
        assertEquals(listOf("salut" to 1), dao.queryUserTrans("en", "fr", tag).map { it.userTranslated to it.source })

        repo.starObject(tag, "bonjour", "en", "fr", star = true)
        repo.installTranslateHistory(tag + "h", "monde", "en", "fr", sceneJson = "{}")
        // queryStar returns a nullable list, hence the !!.
        assertEquals(listOf("bonjour"), repo.queryStar()!!.filter { it.text == tag }.map { it.translation })
        assertEquals(listOf("{}"), repo.queryTranslateHistory(tag + "h", "en", "fr")!!.map { it.sceneJson })
        repo.installTranslateHistory(tag + "p", "photo", "en", "fr", scene = 1)
        // no scene: the history of every scene; a scene: only its rows
        assertEquals(setOf(tag + "h", tag + "p"), repo.queryTranslateHistory()!!.map { it.text }.filter { it.startsWith(tag) }.toSet())
        assertEquals(listOf(tag + "p"), repo.queryTranslateHistory(1)!!.map { it.text }.filter { it.startsWith(tag) })
        repo.clearTranslateHistory()
        assertTrue(repo.queryTranslateHistory(tag + "h", "en", "fr")!!.isEmpty())
        // Clearing the history leaves the starred row in place.
        assertEquals(1, repo.queryStar()!!.count { it.text == tag })

        repo.insertRecentlyUsedLanguage(listOf(RecentlyUsedLanguage(usedSceneType = 7, languageTag = "fr", millis = 1),
            RecentlyUsedLanguage(usedSceneType = 7, languageTag = "de", millis = 2)))
        // The language with the larger millis, de at 2, comes before fr at 1.
        assertEquals(listOf("de", "fr"), dao.queryRecentlyUsedLanguage(7).map { it.languageTag })

        // All words are removed first, so only the two inserted here are read back.
        repo.removeAllWord()
        repo.insertWord(listOf(WordModelNew(word = "welcome", date = "2024-05-01"), WordModelNew(word = "station", date = "2024-05-02")))
        val words = repo.queryWord()!!
        assertEquals(listOf("station", "welcome"), words.map { it.word })
        // words[1] is welcome, so looking up its id must return that same word.
        assertEquals("welcome", repo.queryWordById(words[1].id).single().word)

        // The tag is used as the date, so the query by type and date finds only this row.
        dao.insertLockScreen(LockScreenTable(type = "unlock", date = tag, start = 3, end = 9))
        assertEquals(listOf(3 to 9), dao.queryLockScreen("unlock", tag).map { it.start to it.end })
        dao.insertLearn(LockLearnTable(word = tag, date = tag, learn = true))
        assertEquals(listOf(tag), repo.queryLearnByDay(tag).map { it.word })
    }

    @Test
    fun wordBooksMissionsAndRecords() = runBlocking {
        val dao = db.appDataDao()
        // The book id is derived from the clock so that it varies between runs. For example, a
        // nanoTime ending in 123456 gives book 123456.
        val book = (System.nanoTime() % 1_000_000).toInt()
        dao.insertWordbook(mutableListOf(WordbookInfo(book, "Travel", wordCount = 5)))
        dao.insertWordbook(mutableListOf(WordbookInfo(book, "Other", wordCount = 9))) // kept as first stored
        // The stored row is read, copied with selected set, and written back through
        // updateWordbook.
        dao.updateWordbook(listOf(dao.queryWordbookInfo(book).copy(selected = true)))
        assertEquals("Travel" to true, dao.queryWordbookInfo(book).let { it.name to it.selected })
        // The mission total equals the wordCount 5 from the Travel row that was kept.
        assertEquals(5, dao.queryMissionTotal(book))

        dao.insertWordMission(listOf(
            LearnMission(word = "station", sentence = "the ___ is near", options = arrayOf("station", "street"), wordBookId = book),
            LearnMission(word = "ticket", sentence = "a ___ please", type = LearnMission.MissionType.CHOICE, lastAccess = Date(1000), wordBookId = book),
        ))
        val missions = dao.queryMissionByBook(book, 10).sortedBy { it.word }
        assertEquals(listOf("station", "street"), missions[0].options.toList())
        // The mission without a lastAccess reads back null, and ticket keeps Date(1000).
        assertEquals(null to Date(1000), missions[0].lastAccess to missions[1].lastAccess)
        // Only the mission with a lastAccess is counted as finished for the book.
        assertEquals(1, dao.queryMissionFinishById(book))
        assertTrue(Date(1000) in dao.queryMissionFinishDate())

        // The record date also comes from book, which makes it unique. For example, book 123456
        // gives Date(123456000).
        dao.insertLearnRecord(LearnRecord(0, Date(book * 1000L)))
        assertTrue(dao.queryLearnRecord().any { it.date == Date(book * 1000L) })
    }

    @Test
    fun transferDataCopiesObjectBoxRowsIntoRoom() = runBlocking {
        ObjectBox.starObject(tag, "bonjour", "en", "fr", star = true)
        ObjectBox.insertBackTask(finished = true, sourceLanguage = "en", targetLanguage = "fr", text = tag, systemLanguage = "en")
        ObjectBox.insertLockScreen("unlock", tag, 1, 2)
        ObjectBox.insertLearn(tag, tag)
        // transferData runs on the IO dispatcher because Room rejects queries on the main thread
        // unless they are allowed.
        withContext(Dispatchers.IO) { db.transferData() }
        val dao = db.appDataDao()
        // The star's ObjectBox id is carried over unchanged into Room.
        assertEquals(ObjectBox.queryStar().single { it.text == tag }.id, dao.queryStar().single { it.text == tag }.id)
        assertEquals(listOf("fr"), dao.queryUserTrans("en", "fr", tag).map { it.targetLanguage })
        assertEquals(listOf(1 to 2), dao.queryLockScreen("unlock", tag).map { it.start to it.end })
        assertEquals(listOf(tag), dao.queryLearnByDay(tag).map { it.word })
    }
}

/*
 * Drives the ObjectBox facade's tables through their insert, update and query calls and checks the
 * rules each one keeps. These include deduplication of learned words and Collins entries, reuse of
 * history rows, merging of recent languages, and choosing an offline box per language pair.
 * Several queries return a query object, which the test runs with find or findFirst.
 */
package com.cylerex.translate.repository

import com.cylerex.translate.repository.box.ObjectBox
import com.cylerex.translate.repository.box.collins.Entry
import com.cylerex.translate.repository.box.offline.ObjectBoxEn2En
import com.cylerex.translate.repository.box.offline.ObjectBoxEn2Fr
import com.cylerex.translate.repository.box.translate.RecentlyUsedLanguage
import com.cylerex.translate.repository.box.word.WordModelNew
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ObjectBox facade, opened by the app's start (ObjectBox.init); the store lives for the whole run, so each test uses its own texts. */
@RunWith(RobolectricTestRunner::class)
class ObjectBoxTest {
    /**
     * The tag comes from nanoTime, so rows from earlier tests in the same store are filtered out.
     */
    private val tag = "t${System.nanoTime()}"

    @Test
    fun backTasksLockScreenLearnedWordsAndPackages() {
        ObjectBox.insertBackTask(sourceLanguage = "en", targetLanguage = "fr", text = tag, systemLanguage = "en")
        assertTrue(ObjectBox.queryUploadTask().any { it.text == tag })
        // Marking the task finished takes it off the upload queue, but queryUserTrans still finds
        // it.
        ObjectBox.updateBackTask("en", "fr", tag, true)
        assertTrue(ObjectBox.queryUploadTask().none { it.text == tag })
        assertEquals(true, ObjectBox.queryUserTrans("en", "fr", tag)?.finished)

        ObjectBox.insertLockScreen("unlock", tag, 10, 20)
        // queryLockScreen returns a query, and find() runs it.
        assertEquals(listOf(10 to 20), ObjectBox.queryLockScreen("unlock", tag)!!.find().map { it.start to it.end })

        // a word is learned once: the second call keeps the first date
        ObjectBox.insertLearn(tag, "2024-05-01")
        ObjectBox.insertLearn(tag, "2024-05-02")
        assertEquals(listOf("2024-05-01"), ObjectBox.queryLearn()!!.find().filter { it.word == tag }.map { it.date })
        assertEquals(1, ObjectBox.queryLearnByDay("2024-05-01")!!.find().count { it.word == tag })

        ObjectBox.installOfflinePackage(tag, "fr", 7)
        // The download id 7 comes back as a Long.
        assertEquals(7L, ObjectBox.queryOfflinePackage(tag, "fr")!!.findFirst()!!.downloadId)
        // Language codes match regardless of case, any source paired with en maps to
        // ObjectBoxEn2En, and an unsupported pair gives null.
        assertEquals(ObjectBoxEn2Fr, ObjectBox.getOfflineBox("EN", "fr"))
        assertEquals(ObjectBoxEn2En, ObjectBox.getOfflineBox("de", "en"))
        assertNull(ObjectBox.getOfflineBox("fr", "de"))
    }

    @Test
    fun starsAndHistoryShareTheStarBox() {
        ObjectBox.starObject(tag, "bonjour", "en", "fr", star = true)
        ObjectBox.starObject(tag, "salut", "en", "fr", star = false) // an existing row only changes its star
        val id = ObjectBox.installTranslateHistory1(tag + "h", "a", "en", "fr", scene = 1)
        // The same text, languages and scene reuse the row, so the id stays the same and the
        // translation becomes b.
        assertEquals(id, ObjectBox.installTranslateHistory1(tag + "h", "b", "en", "fr", scene = 1))
        assertEquals("b", ObjectBox.queryTranslateHistory(id)?.translation)
        // After star false, no row with this text is starred, and the history row does not count
        // as a star either.
        assertTrue(ObjectBox.queryStar().none { it.text == tag })
        ObjectBox.updateStar(tag, "bonjour", "en", "fr", true)
        assertEquals("bonjour", ObjectBox.queryStar().single { it.text == tag }.translation)

        assertEquals(listOf(id), ObjectBox.queryTranslateHistory(tag + "h", "en", "fr").map { it.id })
        // The scene filter keeps the scene-1 row and leaves it out when scene 0 is asked for.
        assertTrue(ObjectBox.queryTranslateHistory(0, 1000, scene = 1).any { it.id == id })
        assertTrue(ObjectBox.queryTranslateHistory(0, 1000, scene = 0).none { it.id == id })
        ObjectBox.clearTranslateHistory() // clears the flag and keeps the rows
        assertTrue(ObjectBox.queryTranslateHistory(0, 1000).isEmpty())
        // The history row is still returned by queryStarAll after the clear.
        assertTrue(ObjectBox.queryStarAll().any { it.id == id })
    }

    @Test
    fun recentLanguagesCollinsEntriesAndDailyWords() = runBlocking {
        // The recent languages are cleared first, so the list below contains only these rows.
        ObjectBox.removeRecentLanguages()
        // join waits for the insert job, so the query sees its rows.
        ObjectBox.insertRecentlyUsedLanguage(listOf(RecentlyUsedLanguage(usedSceneType = 2, languageTag = "fr", millis = 1))).join()
        ObjectBox.insertRecentlyUsedLanguage(listOf(RecentlyUsedLanguage(usedSceneType = 2, languageTag = "fr", millis = 3),
            RecentlyUsedLanguage(usedSceneType = 2, languageTag = "de", millis = 2))).join()
        // fr is merged into one row carrying the newer millis 3, and rows come newest first.
        assertEquals(listOf("fr" to 3L, "de" to 2L), ObjectBox.queryRecentlyUsedLanguage(2).map { it.languageTag to it.millis })

        ObjectBox.insertCollinsEntry(Entry(entryContent = "first", day = "$tag-05-01")).join()
        ObjectBox.insertCollinsEntry(Entry(entryContent = "again", day = "$tag-05-01")).join()
        // A second entry for the same day is ignored, so the first content stays.
        assertEquals(listOf("first"), ObjectBox.queryCollinsEntry("$tag-05-01")!!.find().map { it.entryContent })
        // Counting by the tag, which every day used here starts with, finds the single stored
        // entry.
        assertEquals(1L, ObjectBox.queryCollinsCount(tag))

        ObjectBox.removeAllWord()
        ObjectBox.insertWord(listOf(WordModelNew(word = "welcome", date = "2024-05-01"), WordModelNew(word = "station", date = "2024-05-02")))
        assertEquals(listOf("station", "welcome"), ObjectBox.queryWord().map { it.word })
        // The count matches the two words that were just inserted.
        assertEquals(2L, ObjectBox.queryWordCount())
    }
}

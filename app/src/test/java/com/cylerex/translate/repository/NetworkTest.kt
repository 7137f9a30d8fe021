/*
 * Checks that dictionary search and grammar checking parse the server's replies into typed
 * results, after the StandInServer is started before each test. The grammar test also feeds every
 * alert through getOperation. The last test calls getOperation directly on hand-built alerts, with
 * no network involved.
 */
package com.cylerex.translate.repository

import com.cylerex.translate.repository.box.grammar.AlertsV2
import com.cylerex.translate.repository.box.grammar.Operation
import com.cylerex.translate.repository.box.grammar.getOperation
import com.cylerex.translate.repository.grammar.GrammarRepo
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/** The dictionary and grammar calls through RequestHelper.obtainApiService(), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    @Before
    fun server() {
        // Runs before every test, so each test can reach the server no matter which order the
        // tests run in.
        StandInServer.start()
    }

    @Test
    fun searchGivesTheEntryOfAKnownWordAndNothingForAnUnknownOne() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val book = DictionaryRepo().search("book", "en", "fr", context)
        assertTrue(book.success())
        assertEquals("livre", book.data?.translated)
        assertEquals(listOf("noun", "verb"), book.data?.definitions?.map { it.speechPart })
        // The second definition is the verb, and its only example carries the target text.
        assertEquals("livre a train billet", book.data?.definitions?.get(1)?.example?.single()?.target)

        val cat = DictionaryRepo().search("chat", "fr", "en", context)
        // The reverse direction fr to en is also served, including the pronunciation.
        assertEquals("cat" to "kæt", cat.data?.translated to cat.data?.pronunciation)

        val unknown = DictionaryRepo().search("zzxq", "en", "fr", context)
        // An unknown word gives an unsuccessful result with no data, rather than an exception.
        assertFalse(unknown.success())
        assertNull(unknown.data)
    }

    @Test
    fun grammarCheckFlagsAPlantedMistake() = runBlocking {
        // Each !! makes a missing level of the response fail the test at once.
        val alerts = GrammarRepo().requestGrammarCheck("I recieve a apple")!!.results!!.alerts!!
        // There is one alert per planted mistake, in the order they appear in the sentence.
        assertEquals(listOf("Misspelled" to "General", "Determiners" to "AVsAn"), alerts.map { it.category to it.point })
        assertTrue(alerts.all { getOperation(it) == Operation.Replace })
        // The corrected sentence yields an empty alert list, not null.
        assertTrue(GrammarRepo().requestGrammarCheck("I receive an apple")!!.results!!.alerts!!.isEmpty())
    }

    @Test
    fun getOperationMapsCategoryAndPoint() {
        // Builds an AlertsV2 from just a category and a point.
        fun op(category: String?, point: String?) = getOperation(AlertsV2(category, point))
        assertEquals(Operation.Replace, op("Unlisted", "REPLACEMENT"))
        assertEquals(Operation.Replace_Redundancy, op("Misspelled", "WordRepeat"))
        assertEquals(Operation.Add, op("Verbs", "MissingTo"))
        // The point alone does not decide the result: MissingTo under Verbs is Add, but
        // MissingToAfterVerb is Replace.
        assertEquals(Operation.Replace, op("Verbs", "MissingToAfterVerb"))
        assertEquals(Operation.Add, op("SVA", "MissingArt"))
        // The category matters as well: MissingArt is Add under SVA but Replace under Determiners.
        assertEquals(Operation.Replace, op("Determiners", "MissingArt"))
        assertEquals(Operation.RedundantSpace, op("Formatting", "RedundantSpace"))
        // Unmatched pairs and null values both fall back to UNKNOWN.
        assertEquals(Operation.UNKNOWN, op("Formatting", "General"))
        assertEquals(Operation.UNKNOWN, op(null, null))
    }
}

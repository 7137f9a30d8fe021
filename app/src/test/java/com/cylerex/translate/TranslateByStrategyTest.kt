/*
 * Runs translateByStrategy, the server, offline and batch translators and the engine's link entry
 * point against StandInServer, then checks which translator answered and what was stored.
 * translate() fills in the keys, secret and source language and runs the suspend call through
 * io(), which blocks the test thread until the coroutine on Dispatchers.IO ends. answer() reduces
 * each result Bundle to a pair of the winning translator's name and the target text, so one
 * assertEquals checks both. All calls share the application context, so what one call stores can
 * answer a later call in the same test.
 */
package com.cylerex.translate

import android.content.Context
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TranslatorBuilder
import com.cylerex.tengine.offline.TranslateFlow
import com.cylerex.tengine.store.readTranslation
import com.cylerex.tengine.store.storeTranslation
import com.cylerex.translate.common.transByOffline
import com.cylerex.translate.common.transByServer
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class TranslateByStrategyTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Started before each test so that every network translator called below has something to
        // answer.
        StandInServer.start()
    }

    /**
     * Strategies are tried in the order passed. The secret and the Microsoft key are fixed, so
     * only the key, the Google key and the source language vary between calls.
     */
    private fun translate(text: String, to: String, vararg strategy: STRATEGY, key: String = KEY, google: String = GOOGLE, from: String? = "en"): Bundle =
        io { context.translateByStrategy(text, from, to, key, SECRET, google, MICROSOFT, *strategy) }

    /**
     * runBlocking holds the test thread until the block ends, so every assertion after it sees the
     * finished result.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * The source extra holds the name of the strategy that succeeded, such as "STORE" or
     * "MICROSOFT", which is why the assertions compare it with strategy.name.
     */
    private fun Bundle.answer() = getString(EXTRA_TRANSLATOR_SOURCE) to getString(EXTRA_TRANSLATOR_TARGET_TEXT)

    @Test
    fun eachStrategyReachesItsTranslatorAndTheStoreAnswersARepeat() {
        // The German model is downloaded first so that the OFFLINE case below can succeed;
        // blockingFirst waits for the download flow's first item.
        io { TranslateFlow().downloadModel("de", false).blockingFirst() }
        val cases = listOf(
            Triple(STRATEGY.SERVER, "hello world", "hallo Welt"),
            Triple(STRATEGY.GOOGLE, "good morning", "gut Morgen"),
            Triple(STRATEGY.MICROSOFT, "the cat", "die Katze"),
            Triple(STRATEGY.GOOGLE_F, "the dog", "die Hund"),
            Triple(STRATEGY.MICROSOFT_F, "coffee and bread", "Kaffee and Brot"),
            Triple(STRATEGY.OFFLINE, "Water", "Wasser"),
        )
        // STORE comes first in every call, but each text is new, so the store misses and the
        // listed strategy answers with its own name.
        for ((strategy, text, expected) in cases) {
            assertEquals(strategy.name to expected, translate(text, "de", STRATEGY.STORE, strategy).answer())
        }
        // what the server and the paid and free services answered was stored
        assertEquals("STORE" to "hallo Welt", translate("hello world", "de", STRATEGY.STORE, STRATEGY.SERVER).answer())
        // With STORE alone, the answer can only come from what the MICROSOFT_F case stored above.
        assertEquals("STORE" to "Kaffee and Brot", translate("coffee and bread", "de", STRATEGY.STORE).answer())
    }

    @Test
    fun theFirstSuccessInTheGivenOrderWins() {
        // OFFLINE has no French model, GOOGLE's key is refused, SERVER lacks a secret and is skipped
        val bundle = io {
            // A null secret makes SERVER be skipped, and "wrong" is passed as the Google key. The
            // result names MICROSOFT, the first strategy in the given order that works.
            context.translateByStrategy("welcome friend", "en", "fr", KEY, null, "wrong", MICROSOFT,
                STRATEGY.OFFLINE, STRATEGY.GOOGLE, STRATEGY.SERVER, STRATEGY.MICROSOFT, STRATEGY.GOOGLE_F)
        }
        assertEquals("MICROSOFT" to "bienvenue ami", bundle.answer())
        // Once the French model is present, OFFLINE, listed before STORE, answers the same text
        // itself.
        io { TranslateFlow().downloadModel("fr", true).blockingFirst() }
        assertEquals("OFFLINE" to "bienvenue ami", translate("welcome friend", "fr", STRATEGY.OFFLINE, STRATEGY.STORE).answer())
        io { Tasks.await(RemoteModelManager.getInstance().deleteDownloadedModel(TranslateRemoteModel.Builder("fr").build())) }
        // With the model deleted through ML Kit, OFFLINE alone no longer succeeds, so the earlier
        // success came from the downloaded model.
        assertFalse(translate("welcome friend", "fr", STRATEGY.OFFLINE).isTranslateSuccess())
    }

    @Test
    fun allFailingGivesTheFailureBundleAndCodes() {
        // Every strategy runs with bad keys and the target "xx", so none can answer. The combined
        // Bundle then carries the failure status, the message "all failure" and the OTHER error
        // code.
        val bundle = translate("hello", "xx", *STRATEGY.values(), key = "wrong", google = "wrong")
        assertEquals(TRANSLATOR_STATUS_FAILURE, bundle.getInt(EXTRA_TRANSLATOR_STATUS))
        assertEquals("all failure", bundle.getString(EXTRA_TRANSLATOR_ERROR_MESSAGE))
        assertEquals(TRANSLATOR_ERROR_CODE_OTHER, bundle.getInt(EXTRA_TRANSLATOR_ERROR_CODE))
        // transByServer reports its own causes: an unsupported target gives NOT_SUPPORT_LANGUAGE,
        // while a bad key and a bad secret give two different messages.
        val unsupported = io { context.transByServer("hello", "en", "xx", KEY, SECRET) }
        assertEquals(TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE, unsupported.getInt(EXTRA_TRANSLATOR_ERROR_CODE))
        assertEquals("invalid app key", io { context.transByServer("hello", "en", "de", "wrong", SECRET) }.getString(EXTRA_TRANSLATOR_ERROR_MESSAGE))
        assertEquals("invalid signature", io { context.transByServer("hello", "en", "de", KEY, "wrong") }.getString(EXTRA_TRANSLATOR_ERROR_MESSAGE))
        // With a null source, the offline path reports NOT_SUPPORT_LANGUAGE even for German.
        assertEquals(TRANSLATOR_ERROR_CODE_NOT_SUPPORT_LANGUAGE, context.transByOffline("hello", null, "de").getInt(EXTRA_TRANSLATOR_ERROR_CODE))
    }

    @Test
    fun multiTranslateUsesTheStoreThenOfflineThenOneBatchedServerCall() {
        io {
            TranslateFlow().downloadModel("es", false).blockingFirst()
            // the key-value store of 023 lives beside the translation store
            com.cylerex.translate.kv.room.RoomHelper.instance(context).insertValue("k", "v")
            storeTranslation(context, "en", "es", "the book", "el libro guardado")
        }
        val models = listOf(
            MultiTransModel("en", "es", "the book"),
            MultiTransModel("en", "es", "the city"),
            MultiTransModel(null, "es", "thank you friend"),
            MultiTransModel(null, "es", "good night"),
        )
        // multiTranslate writes each answer into its model's translation field instead of
        // returning it.
        io { multiTranslate(context, models, KEY, SECRET) }
        // "The book" is answered from the store. "The city" has a known source and goes offline.
        // The two texts with a null source cannot go offline, as shown above, so they share one
        // server call.
        assertEquals(listOf("el libro guardado", "el ciudad", "gracias usted amigo", "bueno night"), models.map { it.translation })
        // The batched server answer is stored under the null source, so a read with the same null
        // source finds it.
        assertEquals("bueno night", io { readTranslation(context, null, "es", "good night") })
    }

    @Test
    fun multiTranslateSendsEachLanguagePairInItsOwnBatch() {
        // Neither pair has a model or a stored entry, so both go to the server, one batch per
        // language pair.
        val models = listOf(MultiTransModel("en", "fr", "hello"), MultiTransModel("en", "de", "world"))
        io { multiTranslate(context, models, KEY, SECRET) }
        assertEquals(listOf("bonjour", "Welt"), models.map { it.translation })
        assertEquals("Welt", io { readTranslation(context, "en", "de", "world") })
    }

    @Test
    fun theEngineTranslatesWithTheConfiguredKeys() {
        // TranslatorBuilder.init sets the keys that link.translate uses, so the second init makes
        // the later call use the wrong key.
        TranslatorBuilder.init { it.setServerAppKey(KEY).setServerAppSecret(SECRET) }
        val trans = Trans("en", "zh-CN", "hello friend")
        val answer = io { com.cylerex.translator.link.translate(context, trans).blockingSingle() }
        // The Trans that comes back hashes like the one sent. Its result carries the text, code
        // 1000 and a null third field.
        assertEquals(trans.hashCode(), answer.hashCode())
        assertEquals(Trans.Result("你好 朋友", 1000, null), answer.result)
        TranslatorBuilder.init { it.setServerAppKey("wrong").setServerAppSecret(SECRET) }
        // With the refused key, the result code is -1 instead of 1000.
        assertEquals(-1, io { com.cylerex.translator.link.translate(context, Trans("en", "de", "apple")).blockingSingle() }.result?.code)
    }

    private companion object {
        /**
         * These are the key and secret the server accepts; the tests pass "wrong" in their place
         * to force a refusal.
         */
        const val KEY = "stand-in-server-key"
        const val SECRET = "stand-in-server-secret"
        const val GOOGLE = "stand-in-google-key"
        const val MICROSOFT = "stand-in-microsoft-key"
    }
}

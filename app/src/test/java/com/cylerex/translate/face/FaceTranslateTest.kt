/*
 * Exercises TranslateService's text translation and speech output, and the STSEngine recognizer
 * wrapper, with FaceContentProvider registered and HiServiceConnection reset before each test.
 * LiveData results are awaited by observing them while idling the main looper. Suspend calls that
 * touch TextToSpeech run through onService, which keeps the main looper turning and completes the
 * new engine's initialisation. Recognizer callbacks are fired by hand through
 * ShadowSpeechRecognizer and checked as the EventListener codes and bundles the engine reports.
 */
package com.cylerex.translate.face

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import com.cylerex.translate.face.stt.EventListener
import com.cylerex.translate.face.stt.STSEngine
import com.cylerex.translate.face.stt.SpeechHelper
import com.hiservice.connect.HiServiceConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FaceTranslateTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Polls up to 50 times, idling the main looper and sleeping 20 ms between checks, about a
     * second in all. A value that arrives sooner returns at once; if none arrives, it throws. The
     * observer stays registered afterwards.
     */
    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        repeat(50) {
            if (value != null) return value!!
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        error("no value")
    }

    @Before
    fun startProvider() {
        Robolectric.setupContentProvider(FaceContentProvider::class.java, "com.bramerel.translation.face")
        // each test binds the service anew (the connection outlives an earlier test's app)
        HiServiceConnection.destroy()
    }

    /**
     * Runs [block] off the main thread while the main looper keeps running; a TextToSpeech that it
     * creates reports its engine ready, as the device's engine would.
     */
    private fun <T> onService(block: suspend () -> T): T {
        // The instance that existed before the block ran, so only a TextToSpeech the block creates
        // counts as new.
        val before = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The block runs on an IO thread because it may wait on work that only the main looper can
        // run.
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        var ready = false
        while (!job.isCompleted) {
            val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
            // onInit(SUCCESS) is sent once, to the first new instance seen, from the test thread.
            if (!ready && tts != null && tts !== before) {
                ready = true
                shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The job is complete at this point, so await returns its value or rethrows its exception.
        return runBlocking { job.await() }
    }

    @Test
    fun translateFromTextDeliversTheServiceTranslation() {
        val result = TranslateService.instance.translateFromText("Hello world", "en", "fr").await().getOrThrow()
        assertEquals("Bonjour monde", result.translationText)
        assertEquals(HiServiceConnection.TRANSLATE_STATE_SUCCESS, result.state)
        assertEquals("en", result.sourceLanguage)
        assertEquals("fr", result.targetLanguage)

        // An unsupported target comes back as a successful Result whose state is
        // TRANSLATE_STATE_FAILURE with error text, not as a failed Result.
        val failed = TranslateService.instance.translateFromText("Hello", "en", "xx").await().getOrThrow()
        assertEquals(HiServiceConnection.TRANSLATE_STATE_FAILURE, failed.state)
        assertTrue(failed.errorText!!.isNotEmpty())
    }

    @Test
    fun anErrorArrivesAsAFailedResult() {
        // With the connection marked down, the error arrives as a failed Result rather than being
        // thrown. finally restores the flag for the later tests.
        HiServiceConnection.connected = false
        try {
            val result = TranslateService.instance.translateFromText("Hello", "en", "fr").await()
            assertTrue(result.isFailure)
        } finally {
            HiServiceConnection.connected = true
        }
    }

    @Test
    fun speakFollowsTextToSpeech() {
        val service = TranslateService.instance
        // Marking French available lets the engine accept fr, so both startSpeak and
        // isLanguageAvailable return true.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH)
        assertTrue(onService { service.startSpeak("bonjour", "fr") })
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals("bonjour", tts.lastSpokenText)
        assertTrue(onService { service.isLanguageAvailable("fr") })
        // After stopSpeak, the engine must no longer report speaking.
        onService { service.stopSpeak() }
        assertFalse(onService { service.isSpeaking() })
    }

    @Test
    fun engineReportsRecognizedTextAndErrors() {
        val events = mutableListOf<Pair<Int, Bundle?>>()
        val listener = object : EventListener {
            // Each bundle is copied on arrival, so later changes to the recognizer's bundle cannot
            // alter what the test recorded.
            override fun onEvent(code: Int, bundle: Bundle?) { events += code to bundle?.let { Bundle(it) } }
        }
        // a recognition service is installed
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "Recognizer" } }
        )
        // The resolvable RecognitionService intent above makes recognition available. build and
        // then startSpeech create the SpeechRecognizer that the shadow exposes as the latest.
        val engine = STSEngine.Builder(app, "en", listener).build()
        engine.startSpeech()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnReadyForSpeech(Bundle())
        // A result list with a single phrase, which the engine reports under EXTRA_TRANSLATE_TEXT.
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("good morning")) })
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        // Ready, results and the no-match error map in order to READY, FINISH and ERROR, with the
        // error carried as SpeechHelper's own ERROR_NO_MATCH code.
        assertEquals(listOf(SpeechHelper.CALLBACK_STT_READY, SpeechHelper.CALLBACK_STT_FINISH, SpeechHelper.CALLBACK_ERROR), events.map { it.first })
        assertEquals("good morning", events[1].second!!.getString(SpeechHelper.EXTRA_TRANSLATE_TEXT))
        assertEquals(SpeechHelper.ERROR_NO_MATCH, events[2].second!!.getInt(SpeechHelper.EXTRA_ERROR_CODE))
        engine.release()
    }

    @Test
    fun engineWithoutARecognitionServiceShowsAToast() {
        val engine = STSEngine.Builder(app, "en", object : EventListener {
            override fun onEvent(code: Int, bundle: Bundle?) {}
        }).build()
        // No recognition service is registered here, so starting speech shows the expected toast
        // instead.
        engine.startSpeech()
        assertEquals("请安装 Google APP", ShadowToast.getTextOfLatestToast())
    }
}

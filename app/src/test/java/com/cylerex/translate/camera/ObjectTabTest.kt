/*
 * Drives the object tab of CameraFragment inside CameraActivity. setUp starts StandInServer,
 * mounts storage with ample free space, saves French to English as the camera's label languages
 * and makes English available to text to speech. labelled() taps the second tab, lets a second
 * pass for the pager and hands a picture reading "CAT   DOG" to the fragment's state. It then
 * waits until the word card becomes visible. The tests read the chips built from the labels and
 * the card filled from the dictionary answer.
 */
package com.cylerex.translate.camera

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.bramerel.translation.R
import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.repository.db.StarTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTextToSpeech
import stubs.server.StandInServer
import java.time.Duration
import java.util.Locale

/** The object tab: a picture's labels (the words in it) looked up in the dictionary, shown as a word card with chips. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ObjectTabTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Which chip comes first is not fixed, so the expected English word is looked up by the chip's
     * own text.
     */
    private val english = mapOf("chat" to "cat", "chien" to "dog")

    @Before
    fun setUp() {
        StandInServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        // commit writes synchronously, so the languages are saved before the activity is created.
        app.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE).edit()
            .putString("key_source_lang_label", "fr").putString("key_target_lang_label", "en").commit()
        // Without this, the shadow engine would not report English as an available language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
    }

    /**
     * Drains the main looper every 20 ms until done() holds or 60 seconds pass. Unlike the
     * picker's helper, it does not assert on a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun cameraFragment(): CameraFragment {
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get() as AppCompatActivity
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one CameraFragment among the activity's fragments.
        return activity.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().single()
    }

    /** The object tab, chosen by a tap on its tab, after a picture of two words was taken: the card is shown. */
    private fun labelled(): CameraFragment = cameraFragment().apply {
        // The second tab is the object tab; the second of looper time lets the pager's scroll
        // finish.
        binding.tabLayout.getTabAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val bitmap = Bitmap.createBitmap(640, 160, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply { drawColor(Color.WHITE) }
                .drawText("CAT   DOG", 40f, 100f, Paint().apply { color = Color.BLACK; textSize = 56f; isAntiAlias = true })
        }
        // The picture goes to the current state with French as the source and English as the
        // target.
        mState.onPictureTaken(bitmap, "fr", "en", 0)
        idleUntil { binding.include.root.visibility == View.VISIBLE }
    }

    /**
     * The chips are the CheckBoxes inside the card's replacement group, in layout order.
     */
    private val CameraFragment.chips get() = (0 until binding.include.replacement.childCount).map { binding.include.replacement.getChildAt(it) as CheckBox }

    @Test
    fun theLabelsGiveTheWordCardWithItsChips() {
        val f = labelled()
        val card = f.binding.include
        // a frame drawn once the clock moved: the pager's scroll settled on the object page, so the tab bar's underline follows it
        f.requireView().let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        // A settled scroll onto the second page has moved the feature view by exactly one width.
        assertEquals(f.binding.feature.width, f.binding.feature.scrollX)
        assertEquals(setOf("chat", "chien"), f.chips.map { it.text.toString() }.toSet())
        // The first chip starts checked, and the card shows its word with a matching
        // pronunciation.
        assertTrue(f.chips[0].isChecked)
        assertEquals(english[f.chips[0].text.toString()], card.word.text.toString())
        assertEquals(if (card.word.text.toString() == "cat") "kæt" else "dɒɡ", card.prounce.text.toString())
        assertTrue(card.explainTv.text.startsWith("noun."))
        assertEquals(View.VISIBLE, card.dict.visibility)
        assertEquals(View.VISIBLE, card.sound.visibility)
    }

    @Test
    fun aChipSwitchesTheCard() {
        val f = labelled()
        val other = f.chips[1]
        // Checking one chip unchecks the other, and the card follows the checked one.
        other.performClick()
        assertTrue(other.isChecked)
        assertFalse(f.chips[0].isChecked)
        assertEquals(english[other.text.toString()], f.binding.include.word.text.toString())
        assertEquals(if (other.text.toString() == "chat") "noun.a small animal kept as a pet" else "noun.an animal kept as a pet or for work",
            f.binding.include.explainTv.text.toString())
    }

    @Test
    fun theSpeakerSpeaksTheWordThroughTextToSpeech() {
        val f = labelled()
        f.binding.include.sound.performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertNull(tts.lastSpokenText) // the engine is not bound yet
        // After init succeeds, the word is spoken and the engine's language is English.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(f.binding.include.word.text.toString(), tts.lastSpokenText)
        assertEquals(Locale.ENGLISH, tts.currentLanguage)
    }

    @Test
    fun theDictionaryButtonSendsTheEntry() {
        val f = labelled()
        f.binding.include.dict.performClick()
        // The entry travels as a StarTable extra on an intent carrying the dictionary action.
        val intent = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(CameraFragment.ACTION_FOR_DICTIONARY_TRANS, intent.action)
        val entry = intent.getParcelableExtra<StarTable>(CameraFragment.EXTRA_DATA)!!
        assertEquals(f.binding.include.word.text.toString(), entry.translation)
        // The text, lowercased, equals the translation shown, and the scene JSON carries the
        // pronunciation.
        assertEquals(entry.translation, entry.text.lowercase())
        assertEquals("fr" to "en", entry.sourceLanguageTag to entry.targetLanguageTag)
        assertTrue(entry.sceneJson!!.contains("\"pronunciation\""))
    }

    @Test
    fun leavingTheObjectTabLeavesNoObserverOfItsLanguages() {
        val f = cameraFragment()
        // Visiting the object page and leaving twice would leave observers behind if leaving did
        // not remove what each visit added.
        repeat(2) {
            f.binding.feature.currentItem = 1
            f.binding.feature.currentItem = 0
        }
        assertFalse(f.translateViewModel.objectSource.hasObservers())
        // After leaving the tab, the source label still reads Hindi, not the French saved for the
        // object tab.
        assertEquals("Hindi", f.binding.tvSourceLanguage.text.toString())
    }
}

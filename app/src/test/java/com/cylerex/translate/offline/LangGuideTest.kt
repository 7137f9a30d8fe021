/*
 * Opens LangGuideActivity and checks the two languages it shows and what Done does with the
 * offline box. The shown languages are the saved TEXT_LANGUAGE and EDIT_LANGUAGE tags. When
 * nothing is saved, they come from the intent's text_language and edit_language extras. Tapping a
 * language starts the picker for that type, and the guide reads the saved tag again on return.
 * Downloads are confirmed through RemoteModelManager after the activity is destroyed and the
 * looper has run.
 */
package com.cylerex.translate.offline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.cylerex.translate.language.EDIT_LANGUAGE
import com.cylerex.translate.language.TEXT_LANGUAGE
import com.cylerex.translate.language.saveLanguageTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LangGuideTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Reads the task's result at once, so settle() must have run first; reading an unfinished
     * task's result throws.
     */
    private fun downloaded(lang: String) =
        RemoteModelManager.getInstance().isModelDownloaded(TranslateRemoteModel.Builder(lang).build()).result

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * setClass keeps the caller's extras, and setup runs the activity through create, start and
     * resume.
     */
    private fun open(intent: Intent = Intent()): ActivityController<LangGuideActivity> =
        Robolectric.buildActivity(LangGuideActivity::class.java, intent.setClass(context, LangGuideActivity::class.java)).setup()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun doneWithTheBoxTickedDownloadsBothLanguages() {
        runBlocking {
            context.saveLanguageTag(TEXT_LANGUAGE, "fr").join()
            context.saveLanguageTag(EDIT_LANGUAGE, "de").join()
        }
        val controller = open()
        val activity = controller.get()
        assertEquals("French", activity.text(R.id.mtv_text_language))
        assertEquals("German", activity.text(R.id.mtv_edit_language))
        // The offline box starts ticked.
        assertTrue(activity.findViewById<AppCompatCheckedTextView>(R.id.mcb_offline).isChecked)

        activity.findViewById<TextView>(R.id.mbt_done).performClick()
        assertTrue(activity.isFinishing)
        // The models are still downloaded after the activity is destroyed.
        controller.pause().stop().destroy()
        settle()
        assertTrue(downloaded("fr"))
        assertTrue(downloaded("de"))
    }

    @Test
    fun aLanguageTapOpensThePickerAndUntickedNothingDownloads() {
        // nothing saved yet: the intent's languages are shown
        val controller = open(Intent().putExtra("text_language", "es").putExtra("edit_language", "it"))
        val activity = controller.get()
        assertEquals("Spanish", activity.text(R.id.mtv_text_language))

        activity.findViewById<TextView>(R.id.mtv_edit_language).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.cylerex.translate.ui.main.ACTION_LANGUAGE", picker.intent.action)
        // The type travels under the literal key EXTRA_LANGUAGE_TYPE.
        assertEquals(EDIT_LANGUAGE, picker.intent.getIntExtra("EXTRA_LANGUAGE_TYPE", 0))
        // the picker saves its choice; on return the guide reads it again
        runBlocking { context.saveLanguageTag(EDIT_LANGUAGE, "ja").join() }
        // The picker never runs. The test saves ja itself and the result intent carries nothing,
        // so the new label comes from the saved tag.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent())
        assertEquals("Japanese", activity.text(R.id.mtv_edit_language))

        val box = activity.findViewById<AppCompatCheckedTextView>(R.id.mcb_offline)
        box.performClick()
        assertFalse(box.isChecked)
        activity.findViewById<TextView>(R.id.mbt_done).performClick()
        controller.pause().stop().destroy()
        settle()
        // Unticked, Done downloads neither the intent's text language nor the newly picked one.
        assertFalse(downloaded("es"))
        assertFalse(downloaded("ja"))
    }
}

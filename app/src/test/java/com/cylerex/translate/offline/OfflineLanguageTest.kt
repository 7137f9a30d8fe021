/*
 * Exercises OfflineManagerActivity, which lists translation models under a Downloaded languages
 * header and an All supported languages header. It downloads and deletes models, and in picker
 * mode returns a language. Free space is set through ShadowStatFs on the cache directory, and
 * models are put in place directly with RemoteModelManager. In-progress downloads are seeded
 * through two SharedPreferences files. Rows are found by title among laid-out children, and
 * dialogs are read as the last one shown.
 */
package com.cylerex.translate.offline

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.cylerex.translate.repository.box.language.OfflineLanguageModel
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * The h2000dp qualifier gives a 2000 dp tall screen, so the RecyclerView lays out enough rows for
 * lookups by title, which only search attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OfflineLanguageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = RemoteModelManager.getInstance()

    @Before
    fun setUp() {
        // 400 MiB free by default, the figure the size dialog reports.
        freeMiB(400)
        // the fragment's view-model factory is a process-wide singleton: one Application per test here
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun freeMiB(mib: Int) {
        // MiB are converted to bytes and divided by the shadow's block size. Total, free and
        // available blocks are all set to that count.
        val blocks = mib * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE
        ShadowStatFs.registerStats(context.cacheDir, blocks, blocks, blocks)
    }

    /**
     * Reads the task's result at once, so any download must have finished during an earlier
     * settle().
     */
    private fun downloaded(lang: String) = manager.isModelDownloaded(TranslateRemoteModel.Builder(lang).build()).result

    /**
     * Each download is started without waiting; open() settles afterwards.
     */
    private fun download(vararg langs: String) = langs.forEach {
        manager.download(TranslateRemoteModel.Builder(it).build(), DownloadConditions.Builder().build())
    }

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun open(picker: Boolean = false, showAuto: Boolean = false): Activity {
        val intent = Intent(context, OfflineManagerActivity::class.java)
        if (picker) intent.setAction(OfflineManagerActivity.ACTION_SELECT_LANGUAGE).putExtra(OfflineManagerActivity.EXTRA_SHOW_AUTO_RECOGNIZE, showAuto)
        return Robolectric.buildActivity(OfflineManagerActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun Activity.list(): RecyclerView = findViewById(R.id.recyclerView)

    private fun Activity.titles() = (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }

    private fun Activity.row(title: String): View =
        (0 until list().childCount).map { list().getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_title).text == title }

    /**
     * Titles strictly between the two headers. If the first header is missing, the list is empty.
     */
    private fun Activity.downloadedTitles() = titles().dropWhile { it != "Downloaded languages" }.drop(1).takeWhile { it != "All supported languages" }

    /**
     * Searches the activity's window, which excludes dialogs' windows, for a TextView with exactly
     * this text.
     */
    private fun Activity.shows(text: String): Boolean {
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(window.decorView)
    }

    /**
     * Null when no dialog was shown. A shown dialog that is not an AlertDialog would fail the
     * cast.
     */
    private fun dialog(): AlertDialog? = ShadowDialog.getShownDialogs().lastOrNull() as AlertDialog?

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        settle()
    }

    @Test
    fun downloadMovesTheRowToDownloaded() {
        val activity = open()
        // English counts as downloaded before any model is.
        assertEquals(listOf("English"), activity.downloadedTitles())
        activity.row("Afrikaans").performClick()
        settle()
        val size = dialog()!!
        assertTrue(size.message().endsWith("Available storage: 400M"))
        size.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("English", "Afrikaans"), activity.downloadedTitles())
        assertTrue(downloaded("af"))
        // downloaded, so it shows the delete icon; English is built in and has none
        assertTrue(activity.row("Afrikaans").findViewById<View>(R.id.iv_state).isShown)
        assertFalse(activity.row("English").findViewById<View>(R.id.iv_state).isShown)
    }

    @Test
    fun aFailedDownloadLeavesTheRowToRetry() {
        // the models' folder can't be made: the download fails
        java.io.File(context.noBackupFilesDir, "mlkit_models").writeText("")
        val activity = open()
        activity.row("Afrikaans").performClick()
        settle()
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        // The failure shows the translating-error toast and keeps Afrikaans out of the downloaded
        // section, with its progress hidden and its icon back for another try.
        assertEquals(context.getString(R.string.text_translating_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("English"), activity.downloadedTitles())
        val row = activity.row("Afrikaans")
        assertFalse(row.findViewById<View>(R.id.progressBar).isShown)
        assertTrue(row.findViewById<View>(R.id.iv_state).isShown)
    }

    @Test
    fun aHundredMiBFreeIsNotEnough() {
        freeMiB(100)
        val activity = open()
        activity.row("Arabic").performClick()
        settle()
        // With 100 MiB free, no size dialog opens; a notice is shown and nothing is downloaded. So
        // the space needed lies above 100 MiB, while 400 MiB passes.
        assertNull(dialog())
        assertTrue(activity.shows("Not enough storage space"))
        assertFalse(downloaded("ar"))
    }

    @Test
    fun overEightDownloadedWarnsFirstThenStillChecksSpace() {
        download("ar", "be", "bg", "bn", "ca", "cs", "cy")
        // English and seven more: eight is within the limit, straight to the size dialog
        open().row("German").performClick()
        settle()
        assertTrue(dialog()!!.message().startsWith("Download this language"))

        // da makes nine models with English, so the next tap warns first.
        download("da")
        val activity = open()
        activity.row("German").performClick()
        settle()
        val warning = dialog()!!
        assertEquals(context.getString(R.string.model_download_alert_message), warning.message())
        // Space is cut only after the warning is shown, so the space check runs when the warning
        // is confirmed. The warning stays the last dialog shown, meaning no size dialog opened.
        freeMiB(50)
        warning.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(dialog() === warning)
        assertTrue(activity.shows("Not enough storage space"))
    }

    @Test
    fun oneDownloadAtATimeAndStaleStatesReset() {
        val now = System.currentTimeMillis()
        context.getSharedPreferences("language_download_state", Context.MODE_PRIVATE).edit()
            .putInt("ar", 1).putInt("be", 1).putInt("bg", 2).commit()
        // 6 * 60 * 1000 ms is six minutes before now, past the five-minute window named below;
        // ar's start is now.
        context.getSharedPreferences("start_download_millis", Context.MODE_PRIVATE).edit()
            .putLong("ar", now).putLong("be", now - 6 * 60 * 1000).commit()
        val activity = open()
        // ar is still downloading; be started over five minutes ago; bg's model is gone
        assertTrue(activity.row("Arabic").findViewById<View>(R.id.progressBar).isShown)
        assertFalse(activity.row("Belarusian").findViewById<View>(R.id.progressBar).isShown)
        assertEquals(listOf("English"), activity.downloadedTitles())

        activity.row("German").performClick()
        settle()
        // While ar counts as downloading, tapping another language opens no dialog and shows the
        // language_downloading text instead.
        assertNull(dialog())
        assertTrue(activity.shows(context.getString(R.string.language_downloading)))
    }

    @Test
    fun deleteRemovesTheModel() {
        download("fr")
        val activity = open()
        assertEquals(listOf("English", "French"), activity.downloadedTitles())
        // On a downloaded row, the state icon deletes after a confirm dialog.
        activity.row("French").findViewById<View>(R.id.iv_state).performClick()
        settle()
        val confirm = dialog()!!
        assertEquals(context.getString(R.string.delete_alert_message), confirm.message())
        confirm.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(downloaded("fr"))
        assertEquals(listOf("English"), activity.downloadedTitles())
        // The deleted language stays in the list, among the supported languages.
        assertTrue("French" in activity.titles())
    }

    @Test
    fun pickerModeReturnsTheDownloadedLanguage() {
        download("fr")
        val picker = open(picker = true)
        picker.row("French").performClick()
        settle()
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("fr", result.resultIntent.getStringExtra("languageTag"))
        // The tag comes back twice: as the languageTag string, and inside the parcelable
        // OfflineLanguageModel under data.
        assertEquals("fr", result.resultIntent.getParcelableExtra<OfflineLanguageModel>("data")!!.languageTag)
        assertTrue(picker.isFinishing)

        // outside picker mode a downloaded row picks nothing
        val screen = open()
        screen.row("French").performClick()
        settle()
        assertFalse(screen.isFinishing)

        // the auto header answers with no language
        val auto = open(picker = true, showAuto = true)
        assertEquals("Detect language", auto.titles().first())
        auto.row("Detect language").performClick()
        settle()
        assertEquals(Activity.RESULT_OK, shadowOf(auto).resultCode)
        // RESULT_OK with an empty result intent, carrying no language tag at all.
        assertNull(shadowOf(auto).resultIntent.extras)
    }
}

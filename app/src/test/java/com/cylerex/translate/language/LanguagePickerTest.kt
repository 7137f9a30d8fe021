/*
 * Drives the language picker under Robolectric. Each test starts LanguageActivity with an explicit
 * intent that carries picker extras, lets the main looper run, then reads or clicks rows of its
 * RecyclerView by their title text. Outcomes are read from the activity's result code and result
 * intent, from whether it is finishing, and from the tags readLanguageTag returns afterwards. Row
 * lookups search only the children the RecyclerView has laid out, so every row named here sits
 * near the top of the list.
 */
package com.cylerex.translate.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguagePickerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Each extra is put by its runtime type: Int, Boolean or ArrayList. A value of any other type
     * is skipped without error. List items are turned into strings, so the recent list arrives as
     * a string list.
     */
    private fun open(vararg extras: Pair<String, Any>): Activity {
        val intent = Intent("com.cylerex.translate.ui.main.ACTION_LANGUAGE").setClass(context, LanguageActivity::class.java)
        extras.forEach { (k, v) ->
            when (v) {
                is Int -> intent.putExtra(k, v)
                is Boolean -> intent.putExtra(k, v)
                is ArrayList<*> -> intent.putStringArrayListExtra(k, v.map { it.toString() } as ArrayList<String>)
            }
        }
        val activity = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    /**
     * Ten rounds of idling the main looper, with a 50 ms real sleep between them, about half a
     * second in all. This gives work on other threads time to post its results back to the main
     * thread.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun Activity.list(): RecyclerView = findViewById(R.id.recyclerView)

    private fun Activity.row(title: String): View {
        val list = list()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            // Titles must match exactly. When no laid-out row has the title, error throws and the
            // test fails, naming the title.
            if (row.findViewById<TextView>(R.id.tv_title).text == title) return row
        }
        error("no row $title")
    }

    private fun Activity.titles() = (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }

    @Test
    fun pickingARowReturnsItsTagAndSavesIt() {
        val activity = open(
            LanguageFragment.EXTRA_LANGUAGE_TYPE to TARGET_LANGUAGE,
            LanguageFragment.EXTRA_ENABLED_AUTO_DETECT to true,
            LanguageFragment.EXTRA_RECENT_LANGUAGE_LIST to arrayListOf("fr", "de"),
        )
        // recent rows first, then auto, then every language without the recent ones
        assertEquals(listOf("French", "German", "Detect language", "Afrikaans"), activity.titles().take(4))
        // drop(2) skips the two recent rows, so finding German again would mean a recent tag was
        // left in the full list.
        assertTrue("German" !in activity.titles().drop(2))

        activity.row("Albanian").performClick()
        settle()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("sq", result.resultIntent.getStringExtra(LanguageFragment.EXTRA_LANGUAGE_TAG))
        assertEquals(TARGET_LANGUAGE, result.resultIntent.getIntExtra(LanguageFragment.EXTRA_LANGUAGE_TYPE, 0))
        assertTrue(activity.isFinishing)
        // The pick is also saved. The newest tag is read first, so sq heads the target-language
        // history.
        assertEquals("sq", context.readLanguageTag(TARGET_LANGUAGE).first())
    }

    @Test
    fun multiSelectJoinsTheCheckedTagsAndStopsAtFive() {
        val activity = open(LanguageFragment.EXTRA_LANGUAGE_TYPE to SOURCE_LANGUAGE, LanguageFragment.EXTRA_ENABLED_MULTI to true)
        val multi = activity.findViewById<View>(R.id.btn_multi)
        // The first click on btn_multi switches to multi-select. A second click, further down,
        // commits the checked rows.
        multi.performClick()
        settle()
        val rows = listOf("Afrikaans", "Albanian", "Amharic", "Arabic", "Armenian", "Azerbaijani")
        rows.forEach { activity.row(it).performClick(); settle() }
        // the sixth pick is reverted
        assertTrue(!activity.row("Azerbaijani").findViewById<MaterialCheckBox>(R.id.cb_multi).isChecked)
        assertEquals("5/5", activity.findViewById<TextView>(R.id.tv_selected_index).text.toString())
        multi.performClick()
        settle()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Tags are joined with & in the order they were checked, Afrikaans through Armenian.
        // Azerbaijani was unchecked again and is absent.
        assertEquals("af&sq&am&ar&hy", result.resultIntent.getStringExtra(LanguageFragment.EXTRA_LANGUAGE_TAG))
    }

    @Test
    fun committingMultiSelectWithNothingCheckedCancels() {
        val activity = open(LanguageFragment.EXTRA_LANGUAGE_TYPE to SOURCE_LANGUAGE, LanguageFragment.EXTRA_ENABLED_MULTI to true)
        val multi = activity.findViewById<View>(R.id.btn_multi)
        multi.performClick()
        settle()
        // Entering and leaving multi-select with no row checked gives RESULT_CANCELED instead of
        // an empty tag.
        multi.performClick()
        settle()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun filterKeepsTheMatchingLanguages() {
        val activity = open(LanguageFragment.EXTRA_LANGUAGE_TYPE to SOURCE_LANGUAGE)
        // Assigning text fires the field's text listeners as typing would. The lower-case query
        // still matches German, so matching ignores case.
        activity.findViewById<TextView>(R.id.et_language_filter).text = "ger"
        settle()
        assertEquals(listOf("German"), activity.titles())
    }

    @Test
    fun excludedLanguageIsLeftOut() {
        val activity = open(LanguageFragment.EXTRA_LANGUAGE_TYPE to SOURCE_LANGUAGE)
        assertTrue("Afrikaans" in activity.titles())
        // A second activity with only the exclude extra, and no recent list or auto row.
        // Afrikaans, otherwise the first language, is gone, so Albanian leads.
        val excluded = Robolectric.buildActivity(
            LanguageActivity::class.java,
            Intent(context, LanguageActivity::class.java).putExtra(LanguageFragment.EXTRA_EXCLUDE_LANGUAGE_TAG, "af")
        ).setup().get()
        settle()
        assertEquals("Albanian", excluded.titles().first())
    }
}

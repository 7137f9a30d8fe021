/*
 * Checks the stored language-tag helpers: saving tags one call at a time per picker type, reading
 * them back as that type's history, choosing an initial language, and turning tags into display
 * names.
 */
package com.cylerex.translate.language

import android.content.Context
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageTagTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Joining each save's job inside runBlocking keeps the saves in call order and finished before
     * any read.
     */
    private fun save(type: Int, vararg tags: String) = tags.forEach { runBlocking { context.saveLanguageTag(type, it).join() } }

    @Test
    fun savedTagsReadBackMostRecentFirstAndAtMostThree() {
        save(SOURCE_LANGUAGE, "fr", "en", "de", "en", "es")
        // Trace: fr, en, de, en, es read newest first with the repeat removed is es, en, de, fr,
        // and the cap of three drops fr.
        assertEquals(listOf("es", "en", "de"), context.readLanguageTag(SOURCE_LANGUAGE))
        // each type keeps its own list
        assertEquals(emptyList<String>(), context.readLanguageTag(TARGET_LANGUAGE))
    }

    @Test
    fun tagsThatShareAPrefixStayWhole() {
        save(TEXT_LANGUAGE, "zh", "fr", "zh-TW", "zh")
        // Re-saving zh moves it back to the front, and zh-TW neither merges with it nor is split.
        assertEquals(listOf("zh", "zh-TW", "fr"), context.readLanguageTag(TEXT_LANGUAGE))
    }

    @Test
    fun multiSelectedTagsReadAsSeparateTags() {
        save(EDIT_LANGUAGE, "en&fr")
        assertEquals(listOf("en", "fr"), context.readLanguageTag(EDIT_LANGUAGE))
    }

    @Test
    fun initLanguageFallsBackToTheDeviceLanguageThenEnglish() {
        Locale.setDefault(Locale.FRENCH)
        assertEquals("fr", context.getInitLanguage(HANDBOOK_SOURCE_LANGUAGE))
        Locale.setDefault(Locale.forLanguageTag("xx"))
        assertEquals("en", context.getInitLanguage(HANDBOOK_SOURCE_LANGUAGE))
        save(HANDBOOK_SOURCE_LANGUAGE, "de")
        // With no argument it reads the history saved under HANDBOOK_SOURCE_LANGUAGE above, and a
        // saved tag wins over the device language.
        assertEquals("de", context.getInitLanguage())
        // Restores the JVM-wide default locale so later tests don't inherit xx.
        Locale.setDefault(Locale.ENGLISH)
    }

    @Test
    fun displayNameOfAutoIsTheDetectLabel() {
        assertEquals("Detect language", context.languageDisplayName("auto"))
        assertEquals("Japanese", context.languageDisplayName("ja"))
    }
}

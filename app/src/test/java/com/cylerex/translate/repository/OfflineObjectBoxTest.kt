/*
 * Builds a small SQLite dictionary file with five tables, imports it into the ObjectBox store for
 * a language pair, and queries each kind of row back. The file's ids are kept, so a word links to
 * its definitions, examples, phrases and synonyms. The test also imports the same file for a pair
 * whose target column the file does not have.
 */
package com.cylerex.translate.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.cylerex.translate.repository.box.ObjectBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** An offline dictionary (a downloaded SQLite file) imported into the pair's own ObjectBox store and queried. */
@RunWith(RobolectricTestRunner::class)
class OfflineObjectBoxTest {
    private fun dictionaryFile(): File {
        // Any old file is deleted so the tables are created fresh on every run.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "en_fr.db").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY, word TEXT, pronunciation TEXT)")
            db.execSQL("CREATE TABLE word_definitions (id INTEGER PRIMARY KEY, word_id INTEGER, speech_part TEXT, en TEXT, fr TEXT)")
            db.execSQL("CREATE TABLE examples (id INTEGER PRIMARY KEY, def_id INTEGER, en TEXT, fr TEXT)")
            db.execSQL("CREATE TABLE phrases (id INTEGER PRIMARY KEY, word_id INTEGER, content TEXT, fr TEXT)")
            db.execSQL("CREATE TABLE synonyms (id INTEGER PRIMARY KEY, word_id INTEGER, synony_word_id INTEGER)")
            // Inserts one row: Long values are stored as integers and everything else as text.
            fun row(table: String, vararg values: Pair<String, Any>) =
                db.insert(table, null, ContentValues().apply { values.forEach { (k, v) -> if (v is Long) put(k, v) else put(k, v.toString()) } })
            // cat (11) has definition 21, example 31, phrase 41, and synonym row 51 pointing at
            // kitten (12).
            row("words", "id" to 11L, "word" to "cat", "pronunciation" to "kæt")
            row("words", "id" to 12L, "word" to "kitten", "pronunciation" to "ˈkɪt.ən")
            row("word_definitions", "id" to 21L, "word_id" to 11L, "speech_part" to "noun", "en" to "a small pet", "fr" to "un petit animal")
            row("examples", "id" to 31L, "def_id" to 21L, "en" to "the cat sleeps", "fr" to "le chat dort")
            row("phrases", "id" to 41L, "word_id" to 11L, "content" to "cat nap", "fr" to "petite sieste")
            row("synonyms", "id" to 51L, "word_id" to 11L, "synony_word_id" to 12L)
        }
        return file
    }

    @Test
    fun importsAPairAndQueriesItsWords() {
        val file = dictionaryFile()
        val box = ObjectBox.getOfflineBox("en", "fr")!!
        // The file is imported into the en to fr box before any query is made.
        box.initializeOffline(file, "en", "fr")
        val word = box.queryWord("cat")!!.findFirst()!!
        // The imported word keeps the id 11 that it had in the file.
        assertEquals(11L to "kæt", word.id to word.pronunciation)
        val definition = box.queryDefinitions(word.id)!!.find().single()
        // The file's en and fr columns become the definition's source and target.
        assertEquals(listOf("noun", "a small pet", "un petit animal"), listOf(definition.speech_part, definition.source, definition.target))
        assertEquals("le chat dort", box.queryExample(definition.id)!!.findFirst()!!.target)
        assertEquals("cat nap" to "petite sieste", box.queryPhrases(word.id)!!.findFirst()!!.let { it.content to it.target })
        val synonym = box.querySynonym(word.id)!!.findFirst()!!.synony_word_id
        // The synonym's word id is resolved through queryWordWithId to kitten.
        assertEquals("kitten", box.queryWordWithId(synonym)!!.findFirst()!!.word)

        // a pair whose target column the file lacks still imports, with no targets
        val swahili = ObjectBox.getOfflineBox("en", "sw")!!
        // The en to sw pair gets its own box from getOfflineBox and imports the same file.
        swahili.initializeOffline(file, "en", "sw")
        assertNull(swahili.queryDefinitions(11)!!.findFirst()!!.target)
        // The source column en is still read even though the target is missing.
        assertEquals("the cat sleeps", swahili.queryExample(21)!!.findFirst()!!.source)
    }
}

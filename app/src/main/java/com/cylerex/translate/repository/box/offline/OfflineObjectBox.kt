/*
 * Copies a read-only SQLite dictionary file into ObjectBox, then answers lookups from the
 * ObjectBox copy. initializeOffline reads every row of five tables into in-memory lists. It then
 * writes all of them in a single ObjectBox transaction through box getters that cache their boxes
 * lazily. A subclass supplies the store through getBox; while that returns null, the import writes
 * nothing and each query method returns null. The query methods build equality queries on ids or
 * word text and leave running them to the caller, so a lookup can chain from word to definitions
 * to examples.
 */
package com.cylerex.translate.repository.box.offline

import android.database.sqlite.SQLiteDatabase
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.query.Query
import java.io.File

abstract class OfflineObjectBox {
    /**
     * Each box getter calls this again until it has cached a box, so it can be called many times.
     */
    abstract fun getBox():BoxStore?

    fun initializeOffline(dbFile: File,sourceLanguageTag:String,targetLanguageTag:String) {
        // The runInTx block sits inside this use block, so the file stays open until the ObjectBox
        // writes finish and is closed even if reading or writing throws.
        SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READONLY).use { offlineDataBase ->
        val exampleList= ArrayList<ExampleTable>()
        // All columns and all rows are read with no ordering, so each list keeps the cursor's row
        // order.
        offlineDataBase.query("examples", null, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val def_id = cursor.getLong(cursor.getColumnIndex("def_id"))
                // The source text comes from a column whose name is the tag itself; for example, a
                // tag of "en" reads column "en".
                val example = cursor.getString(cursor.getColumnIndex(sourceLanguageTag))
                // The target language column may be absent from the offline database
                val exampletarget = try {
                    cursor.getString(cursor.getColumnIndexOrThrow(targetLanguageTag))
                }catch (ex:Exception){
                    null
                }
                exampleList.add(ExampleTable(id, def_id, example, exampletarget))
            }
        }

        val phrasesList=ArrayList<PhrasesTable>()
        offlineDataBase.query("phrases", null, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val word_id = cursor.getLong(cursor.getColumnIndex("word_id"))
                // Phrases take their text from a fixed content column, so only the translation
                // depends on a language tag.
                val content = cursor.getString(cursor.getColumnIndex("content"))
                val phrasetarget = try {
                    cursor.getString(cursor.getColumnIndexOrThrow(targetLanguageTag))
                }catch (ex:Exception){
                    null
                }
                phrasesList.add(PhrasesTable(id, word_id, content, phrasetarget))
            }
        }
        val synonymsList=ArrayList<SynonymsTable>()
        offlineDataBase.query("synonyms", null, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val word_id = cursor.getLong(cursor.getColumnIndex("word_id"))
                // Each synonym row only pairs two word ids; resolving the second id to text needs
                // a separate word lookup.
                val synony_word_id = cursor.getLong(cursor.getColumnIndex("synony_word_id"))
                synonymsList.add(SynonymsTable(id, word_id, synony_word_id))
            }
        }
        val wordsList=ArrayList<WordsTable>()
        offlineDataBase.query("words", null, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val word = cursor.getString(cursor.getColumnIndex("word"))
                val pronunciation = cursor.getString(cursor.getColumnIndex("pronunciation"))
                wordsList.add(WordsTable(id, word, pronunciation))
            }
        }
        val definitionList=ArrayList<DefinitionsTable>()
        offlineDataBase.query("word_definitions", null, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val word_id = cursor.getLong(cursor.getColumnIndex("word_id"))
                val speech_part = cursor.getString(cursor.getColumnIndex("speech_part"))
                // Definitions follow the same pattern as examples: a required source-tag column
                // and an optional target column whose absence yields null.
                val definition = cursor.getString(cursor.getColumnIndex(sourceLanguageTag))
                val definitionTarget = try {
                    cursor.getString(cursor.getColumnIndexOrThrow(targetLanguageTag))
                }catch (ex:Exception){
                    null
                }
                definitionList.add(DefinitionsTable(id,word_id,speech_part,definition,definitionTarget))
            }
        }
        // If any put throws, the transaction is aborted and nothing is stored. When getBox is
        // null, the whole import is skipped.
        getBox()?.runInTx {
            exampleList.forEach { installExample(it) }
            phrasesList.forEach { installPhrase(it) }
            synonymsList.forEach { installSynonyms(it) }
            wordsList.forEach { installWord(it) }
            definitionList.forEach { installDefinition(it) }
        }
        }
    }

    /**
     * Caches the box once it has been obtained. While the cache is null, every access asks getBox
     * again, so a store that becomes available later is picked up.
     */
    private var offlineExampleBox_:Box<ExampleTable>?=null
    private val offlineExampleBox: Box<ExampleTable>?
        get() {
            offlineExampleBox_=offlineExampleBox_?:getBox()?.boxFor()
            return offlineExampleBox_
        }

    private var offlinePhraseBox_:Box<PhrasesTable>?=null
    private val offlinePhraseBox: Box<PhrasesTable>?
        get() {
            offlinePhraseBox_=offlinePhraseBox_?:getBox()?.boxFor()
            return offlinePhraseBox_
        }

    private var synonymsBox_:Box<SynonymsTable>?=null
    private val synonymsBox: Box<SynonymsTable>?
        get() {
            synonymsBox_=synonymsBox_?: getBox()?.boxFor()
            return synonymsBox_
        }

    private var wordBox_:Box<WordsTable>?=null
    private val wordBox:Box<WordsTable>?
        get() {
            wordBox_=wordBox_?:getBox()?.boxFor()
            return wordBox_
        }

    private var definitionBox_:Box<DefinitionsTable>?=null
    private val definitionBox:Box<DefinitionsTable>?
        get() {
            definitionBox_=definitionBox_?:getBox()?.boxFor()
            return definitionBox_
        }
    /**
     * Runs inside the import transaction; if no box is available, the put is skipped.
     */
    private fun installExample(exampleTable: ExampleTable){
        offlineExampleBox?.put(exampleTable)
    }

    private fun installPhrase(phrase:PhrasesTable){
        offlinePhraseBox?.put(phrase)
    }

    private fun installSynonyms(synonymsTable: SynonymsTable){
        synonymsBox?.put(synonymsTable)
    }

    private fun installWord(wordsTable: WordsTable){
        wordBox?.put(wordsTable)
    }

    private fun installDefinition(definitionsTable: DefinitionsTable){
        definitionBox?.put(definitionsTable)
    }

    /**
     * Returns a built query that has not been run yet; the caller runs it, for example with find
     * or findFirst.
     */
    fun queryWordWithId(wordId:Long):Query<WordsTable>?{
        return wordBox?.query()?.equal(
            WordsTable_.id,
            wordId)?.build()
    }
    fun queryWord(word:String):Query<WordsTable>?{
        return wordBox?.query()?.equal(
            WordsTable_.word,
            word)?.build()
    }

    /**
     * Matches definitions by word_id; each definition's id then feeds queryExample, which matches
     * on def_id.
     */
    fun queryDefinitions(wordId:Long):Query<DefinitionsTable>?{
        return definitionBox?.query()?.equal(
            DefinitionsTable_.word_id,
            wordId)?.build()
    }
    fun queryExample(defId:Long):Query<ExampleTable>?{
        return offlineExampleBox?.query()?.equal(
            ExampleTable_.def_id,
            defId)?.build()
    }
    fun queryPhrases(wordId:Long):Query<PhrasesTable>?{
        return offlinePhraseBox?.query()?.equal(
            PhrasesTable_.word_id,
        wordId)?.build()
    }

    /**
     * Returns the synonym rows whose word_id matches; queryWordWithId with each synony_word_id
     * gives the synonym's text.
     */
    fun querySynonym(wordId:Long):Query<SynonymsTable>?{
        return synonymsBox?.query()?.equal(
            SynonymsTable_.word_id,
        wordId)?.build()
    }
}

/*
 * Gives the rest of the app one shared entry point to a single ObjectBox database, with helpers
 * that insert, update and query rows for background translation tasks, lock-screen records and
 * learned words, offline downloads, starred and history translations, recently used languages,
 * dictionary entries and word lists. The BoxStore is built lazily on first use from the
 * Application passed to init, and each entity's Box is then fetched once and cached in its own
 * nullable field. Helpers that touch the store check these getters, so when the store could not be
 * built they return an empty list, null or 0, or do nothing. init must be called before any helper
 * that reaches the store.
 */
package com.cylerex.translate.repository.box

import android.annotation.SuppressLint
import android.app.Application

import com.cylerex.translate.repository.box.collins.Entry
import com.cylerex.translate.repository.box.collins.Entry_
import com.cylerex.translate.repository.box.language.OfflineLanguageModel
import com.cylerex.translate.repository.box.lockscreen.LockLearnTable
import com.cylerex.translate.repository.box.lockscreen.LockLearnTable_
import com.cylerex.translate.repository.box.lockscreen.LockScreenTable
import com.cylerex.translate.repository.box.lockscreen.LockScreenTable_
import com.cylerex.translate.repository.box.offline.DownloadTable
import com.cylerex.translate.repository.box.offline.DownloadTable_
import com.cylerex.translate.repository.box.offline.ObjectBoxEn2En
import com.cylerex.translate.repository.box.offline.ObjectBoxEn2Fr
import com.cylerex.translate.repository.box.offline.ObjectBoxEn2Sw
import com.cylerex.translate.repository.box.offline.ObjectBoxEn2Zh
import com.cylerex.translate.repository.box.offline.OfflineObjectBox
import com.cylerex.translate.repository.box.task.BackTaskTable
import com.cylerex.translate.repository.box.task.BackTaskTable_
import com.cylerex.translate.repository.box.translate.RecentlyUsedLanguage
import com.cylerex.translate.repository.box.translate.RecentlyUsedLanguage_
import com.cylerex.translate.repository.box.translate.StarTable
import com.cylerex.translate.repository.box.translate.StarTable_
import com.cylerex.translate.repository.box.word.WordModelNew
import com.cylerex.translate.repository.box.word.WordModelNew_

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the Application in a process-wide singleton; the held context is the Application itself,
 * which lives as long as the process.
 */
@SuppressLint("StaticFieldLeak")
object ObjectBox {

    // Default table
    const val WORD_TABLE = "words"
    const val WORD_ID = "id"
    const val WORD_NAME = "word"
    const val WORD_PRONUNCIATION = "pronunciation"

    const val DEFINITION_TABLE = "word_definitions"
    const val DEFINITION_ID = "id"
    const val DEF_WORD_ID = "word_id"
    const val DEF_SPEECH_PART = "speech_part"

    const val EXAMPLE_TABLE = "examples"
    const val EXAMPLES_ID = "id"
    const val EXAMPLES_DEF_ID = "def_id"
    const val EXAMPLES_EN = "en"
    const val EXAMPLES_SW = "sw"

    const val PHRASES_TABLE = "phrases"
    const val PHRASES_ID = "id"
    const val PHRASES_WORD_ID = "word_id"
    const val PHRASES_CONTENT = "content"
    const val PHRASES_SW = "sw"

    const val SYNONYMS_TABLE = "synonyms"
    const val SYNONYMS_ID = "id"
    const val SYNONYMS_WORD_ID = "word_id"
    const val SYNONY_WORD_ID = "synony_word_id"

    /**
     * Built once on first access. If building throws, or if this runs before init has set
     * application (the lateinit read throws and is caught), the result is null, and lazy keeps
     * that null for the rest of the process, so every box getter then yields null.
     */
    private val boxStoreLazy: Lazy<BoxStore?> = lazy {
        try {
            MyObjectBox.builder().androidContext(application).build()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e2: LinkageError) {
            e2.printStackTrace()
            null
        }
    }

    private fun getBoxStore() = boxStoreLazy.value

    // translator task
    private var backgroundBox_: Box<BackTaskTable>? = null
    /**
     * Returns the cached box, or asks the store for it and caches it. While the store is null the
     * field stays null, so each later call asks again and gets null again. The other box getters
     * below follow the same pattern.
     */
    private fun getBackgroundBox() = backgroundBox_.run {
        if (this == null) {
            backgroundBox_ = getBoxStore()?.boxFor(BackTaskTable::class.java)
            backgroundBox_
        } else {
            this
        }
    }

    fun insertBackTask(
        finished: Boolean = false,
        sourceLanguage: String,
        targetLanguage: String,
        text: String,
        systemLanguage: String,
        translated: String = "",
        userTranslated: String = "",
        source: Int = 1,
    ) {
        // An id of 0 makes ObjectBox treat the row as new and assign an id on put, so this always
        // inserts.
        val table = BackTaskTable(
            0, finished, sourceLanguage, targetLanguage,
            text, systemLanguage,
            translated,
            userTranslated, source
        )
        // No check for an existing row, so the same language pair and text can be stored more than
        // once.
        getBackgroundBox()?.put(table)
    }

    fun queryUploadTask(): List<BackTaskTable> {
        // Returns only tasks whose finished flag is false, or an empty list when the store is
        // unavailable.
        return getBackgroundBox()?.query()?.equal(BackTaskTable_.finished, false)?.build()?.find()
            ?: emptyList()
    }

    fun queryUserTrans(
        sourceLanguage: String,
        targetLanguage: String,
        text: String
    ): BackTaskTable? {
        // Matches on all three of source language, target language and text; returns the first
        // match, or null if none exists or the store is unavailable.
        return getBackgroundBox()?.query()?.equal(BackTaskTable_.sourceLanguage, sourceLanguage)
            ?.equal(BackTaskTable_.targetLanguage, targetLanguage)
            ?.equal(BackTaskTable_.text, text)?.build()?.findFirst()
    }


    fun queryAllBackTask(): List<BackTaskTable> {
        // Returns finished and unfinished tasks alike.
        return getBackgroundBox()?.all ?: emptyList()
    }

    fun updateBackTask(
        sourceLanguage: String,
        targetLanguage: String,
        text: String,
        finished: Boolean
    ) {
        val boxStore = getBackgroundBox() ?: return
        // Only the first row matching the triple is changed; any duplicates left by insertBackTask
        // keep their old flag.
        val table = boxStore.query()
            .equal(BackTaskTable_.sourceLanguage, sourceLanguage)
            .equal(BackTaskTable_.targetLanguage, targetLanguage)
            .equal(BackTaskTable_.text, text)
            .build().findFirst()
        // Nothing is written when no row matches.
        table?.let {
            it.finished = finished
            boxStore.put(it)
        }
    }

    //lockScreen task
    private var lockScreenBox_: Box<LockScreenTable>? = null
    private fun getLockScreenBox() = lockScreenBox_.run {
        if (this == null) {
            lockScreenBox_ = getBoxStore()?.boxFor(LockScreenTable::class.java)
            lockScreenBox_
        } else {
            this
        }
    }

    //learned word
    private var lockLearnBox_: Box<LockLearnTable>? = null
    private fun getLockLearnBox() = lockLearnBox_.run {
        if (this == null) {
            lockLearnBox_ = getBoxStore()?.boxFor(LockLearnTable::class.java)
            lockLearnBox_
        } else {
            this
        }
    }

    /**
     * Inserts a new row on every call, with no check for an existing type and date.
     */
    fun insertLockScreen(type: String, date: String, start: Int, end: Int) {
        val table = LockScreenTable(
            id = 0,
            type = type,
            date = date,
            start = start,
            end = end
        )
        getLockScreenBox()?.put(table)
    }

    /**
     * Returns the built query without running it, so the caller chooses find, count or a
     * subscription; null when the store is unavailable.
     */
    fun queryLockScreen(type: String, date: String): Query<LockScreenTable>? {
        return getLockScreenBox()?.query()?.equal(LockScreenTable_.type, type)
            ?.equal(LockScreenTable_.date, date)?.build()
    }

    fun queryAllLearn(): List<LockLearnTable> {
        return getLockLearnBox()?.all ?: emptyList()
    }

    fun queryAllLockScreen(): List<LockScreenTable> {
        return getLockScreenBox()?.all ?: emptyList()
    }

    fun insertLearn(word: String, date: String, learn: Boolean = true): Unit {
        // Built before the store check so it is ready for the insert-if-absent step below.
        val table = LockLearnTable(id = 0, word = word, date = date, learn = learn)
        val lockBox = getLockLearnBox() ?: return
        try {
            // Deduplicates by word only: if the word already exists, the call is a no-op, so its
            // stored date and learn flag are not updated.
            val findFirst =
                lockBox.query().equal(LockLearnTable_.word, word).build().findFirst()
            if (findFirst == null) {
                lockBox.put(table)
            }
        } catch (e: Exception) {
            // Query or put failures are printed and swallowed, so the caller cannot tell whether
            // the word was stored.
            e.printStackTrace()
        }

    }

    fun queryLearn(): Query<LockLearnTable>? {
        return getLockLearnBox()?.query()?.build()
    }

    /**
     * Exact match on the date string; returns an unrun query.
     */
    fun queryLearnByDay(date: String): Query<LockLearnTable>? {
        return getLockLearnBox()?.query()?.equal(LockLearnTable_.date, date)?.build()
    }

    //download task
    private var downloadBox_: Box<DownloadTable>? = null
    private fun getDownloadBox() = downloadBox_.run {
        if (this == null) {
            downloadBox_ = getBoxStore()?.boxFor(DownloadTable::class.java)
            downloadBox_
        } else {
            this
        }
    }

    /**
     * Exact match on both codes; the caller runs the returned query.
     */
    fun queryOfflinePackage(source: String, target: String): Query<DownloadTable>? =
        getDownloadBox()?.query()?.equal(DownloadTable_.source, source)
            ?.equal(DownloadTable_.target, target)
            ?.build()

    fun getOfflineBox(source: String, target: String): OfflineObjectBox? {
        // Checks the three exact pairs first, ignoring case, and only then any pair touching
        // English. For example "EN" to "SW" gives ObjectBoxEn2Sw, "fr" to "en" gives
        // ObjectBoxEn2En, and "fr" to "sw" gives null.
        return when {
            source.equals("en", true) && target.equals("sw", true) -> ObjectBoxEn2Sw
            source.equals("en", true) && target.equals("zh", true) -> ObjectBoxEn2Zh
            source.equals("en", true) && target.equals("fr", true) -> ObjectBoxEn2Fr
            source.equals("en", true) || target.equals("en", true) -> ObjectBoxEn2En
            else -> null
        }
    }

    fun installOfflinePackage(source: String, target: String, downloadId: Long) {
        val table = DownloadTable(
            0, downloadId, source, target
        )
        // Adds a new row on every call, even when the same pair is already recorded.
        getDownloadBox()?.put(table)
    }

    private var starBox_: Box<StarTable>? = null
    private fun getStarBox() = starBox_.run {
        if (this == null) {
            starBox_ = getBoxStore()?.boxFor(StarTable::class.java)
            starBox_
        } else {
            this
        }
    }

    private var recentlyUsedBox_: Box<RecentlyUsedLanguage>? = null
    /**
     * Internal rather than private so other code in the module can query this box directly.
     */
    internal fun getRecentlyUsedBox() = recentlyUsedBox_.run {
        if (this == null) {
            recentlyUsedBox_ = getBoxStore()?.boxFor(RecentlyUsedLanguage::class.java)
            recentlyUsedBox_
        } else {
            this
        }
    }

    private var collinsEntryBox_: Box<Entry>? = null
    internal fun getCollinsEntryBox() = collinsEntryBox_.run {
        if (this == null) {
            collinsEntryBox_ = getBoxStore()?.boxFor(Entry::class.java)
            collinsEntryBox_
        } else {
            this
        }
    }

    private var offlineModelBox_: Box<OfflineLanguageModel>? = null
    private fun getOfflineModelBox() = offlineModelBox_.run {
        if (this == null) {
            offlineModelBox_ = getBoxStore()?.boxFor(OfflineLanguageModel::class.java)
            offlineModelBox_
        } else {
            this
        }
    }

    private var wordModelBox_: Box<WordModelNew>? = null
    private fun getWordModelBox() = wordModelBox_.run {
        if (this == null) {
            wordModelBox_ = getBoxStore()?.boxFor(WordModelNew::class.java)
            wordModelBox_
        } else {
            this
        }
    }

    /**
     * Must be set through init before the lazy store is first read.
     */
    lateinit var application: Application

    fun init(context: Application) {
        application = context
    }

    fun queryOfflineLanguages(): List<OfflineLanguageModel> {
        return getOfflineModelBox()?.all ?: emptyList()
    }

    fun queryAllRecentlyUsedLanguage(): List<RecentlyUsedLanguage> {
        return getRecentlyUsedBox()?.all ?: emptyList()
    }

    /**
     * Adds a starred or unstarred translation keyed by text plus source and target tags, matching
     * rows whether or not they are history rows.
     */
    fun starObject(
        text: String,
        translation: String,
        sourceLanguageTag: String,
        targetLanguageTag: String,
        star: Boolean = false,
        scene: Int = 0,
        senseJson: String? = null
    ) {
        // The timestamp is used only when a new row is inserted.
        val current = System.currentTimeMillis()
        val table = StarTable(
            0,
            text,
            translation,
            sourceLanguageTag,
            targetLanguageTag,
            current,
            star,
            scene,
            senseJson
        )
        val box = getStarBox() ?: return
        val firs =
            box.query().equal(StarTable_.text, table.text)
                .equal(StarTable_.sourceLanguageTag, table.sourceLanguageTag)
                .equal(StarTable_.targetLanguageTag, table.targetLanguageTag)
                .build().findFirst()
        if (firs == null) {
            box.put(table)
        } else {
            // For an existing row only its star flag changes; the new translation, scene and
            // senseJson are not written.
            updateStar(text, translation, sourceLanguageTag, targetLanguageTag, star)
        }
    }

    /**
     * Upserts a history row and returns its id. Matching requires history to be true, so a row
     * saved only through starObject is not reused and a separate history row is created.
     */
    fun installTranslateHistory1(
        text: String,
        translation: String,
        sourceLanguageTag: String,
        targetLanguageTag: String,
        star: Boolean = false,
        scene: Int = 0,
        sceneJson: String? = null
    ): Long {
        val time = System.currentTimeMillis()
        val table = StarTable(
            0,
            text,
            translation,
            sourceLanguageTag,
            targetLanguageTag,
            time,
            star,
            scene,
            sceneJson,
            true
        )
        // Returns 0 when the store is unavailable, which a caller can tell apart from a real id
        // since ObjectBox ids start at 1.
        val box = getStarBox() ?: return 0
        val first =
            box.query().equal(StarTable_.text, table.text)
                .equal(StarTable_.sourceLanguageTag, table.sourceLanguageTag)
                .equal(StarTable_.targetLanguageTag, table.targetLanguageTag)
                .equal(StarTable_.history, true).build().findFirst()
        return if (first == null) {
            box.put(table)
        } else {
            // Overwrites the stored fields with the new values, but millis is left as it was, so
            // re-translating the same text does not move it in time-ordered lists.
            first.sceneJson = sceneJson
            first.scene = scene
            first.translation = translation
            first.star = star
            first.sourceLanguageTag = sourceLanguageTag
            first.targetLanguageTag = targetLanguageTag
            first.text = text
            // put returns the row's id, so both branches yield the id of the stored row.
            box.put(first)
        }
    }

    /**
     * All history rows for this exact text and language pair, newest first; an empty list when
     * nothing matches or the store is unavailable.
     */
    fun queryTranslateHistory(
        text: String,
        sourceLanguageTag: String,
        targetLanguageTag: String
    ) =
        getStarBox()?.query()?.equal(StarTable_.history, true)?.orderDesc(StarTable_.millis)
            ?.equal(StarTable_.text, text)
            ?.equal(StarTable_.sourceLanguageTag, sourceLanguageTag)
            ?.equal(StarTable_.targetLanguageTag, targetLanguageTag)
            ?.build()?.find() ?: emptyList<StarTable>()

    /**
     * Pages through history newest first; for example offset 20 and limit 20 returns rows 21 to
     * 40.
     */
    fun queryTranslateHistory(offset: Long, limit: Long, scene: Int = -1): List<StarTable> {
        val query = getStarBox()?.query()
        query?.orderDesc(StarTable_.millis)
        // A scene of -1 means no scene filter; any other value restricts the page to that scene.
        if (scene != -1) {
            query?.equal(StarTable_.scene, scene.toLong())
        }
        // Each call adds a condition to the same builder, so the scene and history filters combine
        // with AND.
        query?.equal(StarTable_.history, true)
        return query?.build()?.find(offset, limit) ?: emptyList()
    }

    /**
     * Does not delete rows; it only clears the history flag, so starred rows still show up in
     * queryStar.
     */
    fun clearTranslateHistory() {
        val box = getStarBox() ?: return
        val table = box.query().equal(StarTable_.history, true).build().find()
        for (star in table) {
            star.history = false
            box.put(star)
        }
    }

    /**
     * Looks up by id regardless of the history flag; null when the id is absent or the store is
     * unavailable.
     */
    fun queryTranslateHistory(id: Long): StarTable? {
        return getStarBox()?.get(id)
    }

    fun queryStar(): List<StarTable> {
        // Starred rows only, newest first, including rows whose history flag was cleared.
        return getStarBox()?.query()?.orderDesc(StarTable_.millis)
            ?.equal(StarTable_.star, true)?.build()?.find() ?: emptyList()
    }

    fun queryStarAll(): List<StarTable> {
        return getStarBox()?.all ?: emptyList()
    }

    fun updateStar(
        text: String,
        translation: String,
        sourceLanguageTag: String,
        targetLanguageTag: String,
        isStar: Boolean
    ) {
        val box = getStarBox() ?: return
        // Matches on text and both language tags only, so the first match may be a history row or
        // a starred row.
        val star = box.query().equal(StarTable_.text, text)
            .and()
            .equal(StarTable_.sourceLanguageTag, sourceLanguageTag)
            .and()
            .equal(StarTable_.targetLanguageTag, targetLanguageTag)
            .build()
            .findFirst()
        star?.let {
            it.star = isStar
            // Only the put is guarded; an exception from the query propagates to the caller.
            try {
                box.put(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * By default returns the three newest rows for the scene type; an empty list when the store is
     * unavailable.
     */
    fun queryRecentlyUsedLanguage(
        sceneType: Long,
        offset: Long = 0,
        limit: Long = 3,
    ): List<RecentlyUsedLanguage> {
        return getRecentlyUsedBox()?.query()?.orderDesc(RecentlyUsedLanguage_.millis)
            ?.equal(RecentlyUsedLanguage_.usedSceneType, sceneType)
            ?.build()
            ?.find(offset, limit)
            ?: ArrayList()
    }

    /**
     * Runs on GlobalScope's default dispatcher, so the caller returns at once; the returned Job
     * lets it wait for or cancel the write.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun insertRecentlyUsedLanguage(list: List<RecentlyUsedLanguage>): Job = GlobalScope.launch {
        val box = getRecentlyUsedBox() ?: return@launch
        for (row in list) {
            // For each incoming row whose key already exists, the stored id is copied onto it so
            // the put below overwrites that row instead of adding one. When several stored rows
            // share the key, the one with the newest millis is chosen. The caller's objects are
            // changed in place.
            val key = row.key
            val findFirst =
                box.query().equal(RecentlyUsedLanguage_.key, key)
                    .orderDesc(RecentlyUsedLanguage_.millis).build()
                    .findFirst()
            if (findFirst != null) {
                row.id = findFirst.id
            }
        }
        try {
            // All rows are written in one put call; a failure is printed and swallowed.
            box.put(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeRecentLanguages() {
        getRecentlyUsedBox()?.removeAll()
    }

    /**
     * Skips entries with a null day, and inserts only when no stored entry matches that day; runs
     * on GlobalScope and swallows errors.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun insertCollinsEntry(entry: Entry): Job = GlobalScope.launch {
        try {
            val day = entry.day ?: return@launch
            // The count uses contains, so a stored day that merely includes the given string also
            // blocks the insert.
            queryCollinsCount(day).takeIf { it == 0L }
                ?.run { getCollinsEntryBox()?.put(entry) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateCollinsEntry(entry: Entry) {
        // Overwrites the row with the entry's id, or inserts it when the id is 0.
        getCollinsEntryBox()?.put(entry)
    }

    /**
     * Exact match on day, unlike the substring match used by queryCollinsCount.
     */
    fun queryCollinsEntry(day: String) =
        getCollinsEntryBox()?.query()?.equal(Entry_.day, day)?.build()

    /**
     * Returns 0 when the store is unavailable as well as when nothing matches.
     */
    fun queryCollinsCount(day: String): Long = getCollinsEntryBox()?.query()?.contains(Entry_.day, day)
        ?.build()?.count() ?: 0L

    /**
     * All entries ordered by date, newest first; the caller runs the query.
     */
    fun queryCollinsEntry() =
        getCollinsEntryBox()?.query()?.orderDesc(Entry_.date)
            ?.build()

    // word model
    fun queryWordCount() = getWordModelBox()?.count() ?: 0L

    /**
     * Any failure while storing the list is dropped without logging.
     */
    fun insertWord(list: List<WordModelNew>) {
        try {
            getWordModelBox()?.put(list)
        } catch (ignored: Exception) {
        }
    }

    fun removeAllWord() {
        getWordModelBox()?.removeAll()
    }

    /**
     * All words, newest date first.
     */
    fun queryWord() =
        getWordModelBox()?.query()?.orderDesc(WordModelNew_.date)?.build()?.find() ?: emptyList()

    /**
     * Returns an unrun query matching the id, not the word itself.
     */
    fun queryWordById(id: Long) =
        getWordModelBox()?.query()?.equal(WordModelNew_.id, id)?.build()

    fun queryAllWordModel() = getWordModelBox()?.all ?: emptyList()

}

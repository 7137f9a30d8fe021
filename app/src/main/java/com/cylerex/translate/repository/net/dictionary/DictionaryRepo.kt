/*
 * Gives callers one access point to local storage and the dictionary service. Most methods forward
 * directly to the app database DAO. They cover translation history, starred entries, background
 * upload tasks, recently used languages and stored words. starObject and installTranslateHistory
 * build a StarTable stamped with the current time before saving it. search is the only network
 * path: it builds query parameters, computes the app's signing digest and calls requestDictionary,
 * so any request failure is thrown to the caller.
 */
package com.cylerex.translate.repository.net.dictionary

import android.content.Context

import com.cylerex.translate.repository.box.ObjectBox
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.db.AppDatabase
import com.cylerex.translate.repository.db.BackTaskTable
import com.cylerex.translate.repository.db.RecentlyUsedLanguage
import com.cylerex.translate.repository.db.StarTable
import com.cylerex.translate.repository.db.WordModelNew
import com.cylerex.translate.repository.net.RequestHelper

class DictionaryRepo {

    /**
     * The DAO is fetched once per repository instance from the database singleton, built with the
     * application object held by ObjectBox.
     */
    private val appDao = AppDatabase.getInstance(ObjectBox.application).appDataDao()

  suspend fun clearTranslateHistory() {
       appDao.clearTranslateHistory()
    }

  /**
   * By default a task is unfinished, has empty translations and source 1.
   */
  suspend fun insertBackTask(
        finished: Boolean=false,
        sourceLanguage: String,
        targetLanguage: String,
        text: String,
        systemLanguage: String,
        translated: String="",
        userTranslated: String="",
        source: Int=1
    ) {
        // Every argument, including the defaults, is copied into one BackTaskTable row.
        appDao.insertBackTask(
            BackTaskTable(finished = finished,
            sourceLanguage=sourceLanguage,
            targetLanguage = targetLanguage,
            text = text,
            systemLanguage = systemLanguage,
            translated = translated,
            userTranslated = userTranslated,
            source = source)
        )
    }

    suspend  fun queryUploadTask() = appDao.queryUploadTask()


    suspend  fun updateBackTask(backTaskTable: BackTaskTable) {
        appDao.updateBackTask(backTaskTable)
    }

    /**
     * This overload matches on text plus the source and target language pair, while the next
     * filters only by scene.
     */
    suspend   fun queryTranslateHistory(text: String, sourceLanguageTag: String,targetLanguageTag: String): List<StarTable>? =appDao.queryTranslateHistory(text,sourceLanguageTag,targetLanguageTag)
    suspend   fun queryTranslateHistory(scene: Int = -1): List<StarTable>? =appDao.queryTranslateHistory(scene)

    suspend    fun queryStar(): List<StarTable>? =appDao.queryStar()

    suspend  fun starObject(
        text: String,
        translation: String,
        sourceLanguageTag: String,
        targetLanguageTag: String,
        star:Boolean = false,
        scene:Int = 0,
        senseJson:String?  = null,
           ) {
        // The senseJson argument is stored in the sceneJson field, and millis records the moment
        // of the call.
        val value = StarTable(
            text = text,
            translation = translation,
            sourceLanguageTag = sourceLanguageTag,
            targetLanguageTag = targetLanguageTag,
            millis = System.currentTimeMillis(),
            star = star,
            scene =scene,
            sceneJson = senseJson
        )
        appDao.starObject(value)
    }

    /**
     * Builds the same row as starObject but marks it history = true and stores it through a
     * different DAO call.
     */
    suspend  fun installTranslateHistory(
        text: String,
        translation: String,
        sourceLanguageTag: String,
        targetLanguageTag: String,
        star:Boolean = false,
        scene:Int = 0,
        sceneJson:String?=null,
         ) {
        val value = StarTable(
            text = text,
            translation = translation,
            sourceLanguageTag = sourceLanguageTag,
            targetLanguageTag = targetLanguageTag,
            millis = System.currentTimeMillis(),
            star = star,
            scene =  scene,
            sceneJson = sceneJson,
            history = true,
        )
        // Only the history flag and the DAO method differ from starObject, so changes to the row
        // layout must be made in both places.
        appDao.installTranslateHistory(value)
    }

    suspend    fun insertRecentlyUsedLanguage(list: List<RecentlyUsedLanguage>) {
        appDao.insertRecentlyUsedLanguage(list)
    }

    suspend fun queryWord(): List<WordModelNew>? = appDao.queryWord()

    suspend fun removeAllWord() {
        appDao.removeAllWord()
    }

    suspend fun insertWord(list: List<WordModelNew>) {
        appDao.insertWord(list)
    }

    suspend fun queryWordById(id: Long) = appDao.queryWordById(id)

    suspend fun queryLearn() = appDao.queryLearn()

    suspend fun queryLearnByDay(date: String) = appDao.queryLearnByDay(date)

    /**
     * The keyword and language tags are passed to the service as query parameters and the result
     * is returned as SenseNew. Network or HTTP errors propagate as exceptions from the suspend
     * call.
     */
    suspend fun search(keyword: String, sourceTag: String, targetTag: String,context: Context):SenseNew{
        val params =  hashMapOf(
            "word" to keyword,
            "from" to sourceTag,
            "to" to targetTag,
            "app_key" to "YOUR_APP_KEY"
        )
        // Gives the hex digest of the first signing certificate, or null, in which case an empty
        // PACKAGE-SIGN header is sent.
        val signature = getSignature(context.packageManager,context.packageName)
        // The app key is sent twice: once as a header and once as the app_key query parameter.
        return RequestHelper.obtainApiService().requestDictionary(
            packageName = context.packageName,
            api_key = "YOUR_API_KEY",
            packageSign = signature?:"",
            app_key = "YOUR_APP_KEY",
            params = params
        )
    }

}

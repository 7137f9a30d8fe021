/*
 * Builds the item list for the offline language screen and runs model downloads. A caller posts
 * the auto-language flag and the set of installed ML Kit models through languageList.
 * itemsLiveData reacts by rebuilding the whole list, merging installed models with per-language
 * download states saved in shared preferences. Callers record progress through
 * writeLanguageDownloadState and writeStartDownloadMillis, and the next rebuild reads these back
 * to show a spinner or reset a stale one. downloadLanguageModels downloads a batch, broadcasts
 * start and outcome events, and returns whether every model succeeded.
 */
package com.cylerex.translate.offline

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.cylerex.tengine.offline.TranslateFlow
import com.cylerex.translate.common.isCellular
import com.cylerex.translate.common.isWifi
import com.cylerex.translate.repository.box.language.OfflineLanguageModel
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/*
 *
 *  开启事件：   Offline_lang_download_start
失败事件：   Offline_lang_download_failure
成功事件：   Offline_lang_download_success

 * */
private const val PREFER_NAME_STATE = "language_download_state"
private const val PREFER_NAME_MILLIS = "start_download_millis"

private const val EVENT_OFFLINE_DOWNLOAD_START = "Offline_lang_download_start"
private const val EVENT_OFFLINE_DOWNLOAD_SUCCESS = "Offline_lang_download_success"
private const val EVENT_OFFLINE_DOWNLOAD_FAILURE = "Offline_lang_download_failure"

@Suppress("UNCHECKED_CAST")
class OfflineLanguageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Latest input pair: whether to show the auto-language header, and the models currently
     * installed.
     */
    private val modelsLiveData = MutableLiveData<Pair<Boolean, Set<TranslateRemoteModel>>>()

    /**
     * Each posted pair swaps in a new one-shot LiveData that computes the list and emits once, so
     * observers only see the list for the most recent input.
     */
    val itemsLiveData = modelsLiveData.switchMap { (show, models) ->

        val liveData = generateLanguageList(show, models)

        return@switchMap liveData
    }

    fun languageList(
        shouldShowAutoLanguage: Boolean,
        downloadedModels: Set<TranslateRemoteModel>
    ) {
        // postValue may be called off the main thread; if several posts land before the main
        // thread runs, only the last one is delivered.
        modelsLiveData.postValue(shouldShowAutoLanguage to downloadedModels)
    }

    private fun generateLanguageList(
        shouldShowAutoLanguage: Boolean,
        downloadedModels: Set<TranslateRemoteModel>
    ) = liveData {

        val languageList = generateLanguageList(downloadedModels)
        val items = generateItems(languageList, shouldShowAutoLanguage)

        emit(items)
    }

    // Download states: 0 not downloaded, 1 downloading, 2 downloaded
    private fun generateLanguageList(downloadedModels: Set<TranslateRemoteModel>): ArrayList<OfflineLanguageModel> {

        // Every ML Kit language gets exactly one entry, and being in the installed set wins over
        // any saved state.
        return TranslateLanguage.getAllLanguages().map {

            val downloadState = when (downloadedModels.indexOfFirst { model ->
                model.language == it
            }) {
                -1 -> {

                    // Download any state, the download state is invalid
                    // after the completely installation.
                    val downloading = readLanguageDownloadState(it)
                    val startDownloadMillis = readStartDownloadMillis(it)
                    // A saved completed state with no installed model means the model is gone, so
                    // the entry goes back to not downloaded.
                    if (downloading == OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED) {
                        OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT

                    } else {

                        // Time-out(5 minutes)
                        if (downloading == OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING
                            && startDownloadMillis != 0L
                        ) {
                            val current = System.currentTimeMillis()
                            // Example: start at 1,000,000 ms and now at 1,400,000 ms gives a
                            // difference of 400,000, which exceeds 300,000. The spinner is then
                            // dropped and the entry shows as not downloaded.
                            val timeOut = current - startDownloadMillis > 1000L * 60 * 5
                            if (timeOut) {
                                OfflineLanguageModel.DOWNLOAD_STATE_DEFAULT
                            } else {
                                OfflineLanguageModel.DOWNLOAD_STATE_DOWNLOADING
                            }
                        } else {
                            // This branch covers failure, default, and downloading with no saved
                            // start time (0); the last case keeps the spinner with no timeout.
                            downloading
                        }
                    }
                }
                else -> OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED
            }

            OfflineLanguageModel(
                languageTag = it,
                downloadState = downloadState
            )
        }.toCollection(ArrayList())
    }

    // Item types: 100 header text, 200 language entry
    private fun generateItems(
        list: MutableList<OfflineLanguageModel>,
        shouldShowAutoLanguage: Boolean
    ): List<Pair<Int, Any>> {

        // Output order is: optional auto header, downloaded header, downloaded entries,
        // all-languages header, remaining entries. For example, with auto shown and 2 of 50
        // languages installed, this gives 1 + 1 + 2 + 1 + 48 = 53 items.
        val items = mutableListOf<Pair<Int, Any>>()

        // Runs before grouping, so a downloaded English lands at the top of the downloaded section
        // while the others keep ML Kit's order.
        sortForEnglish(list)

        val downloadedList =
            mutableListOf<Pair<Int, OfflineLanguageModel>>()
        val noDownloadedList =
            mutableListOf<Pair<Int, OfflineLanguageModel>>()

        // Group by whether it is downloaded
        for (it in list) {
            // Only the completed state counts as downloaded; downloading and failed entries stay
            // under all supported languages.
            if (it.downloadState == OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED) {
                downloadedList.add(
                    OfflineLanguageAdapter.VIEW_TYPE_CONTENT to it
                )
            } else {
                noDownloadedList.add(
                    OfflineLanguageAdapter.VIEW_TYPE_CONTENT to it
                )
            }
        }

        val resource = getContext().resources

        if (shouldShowAutoLanguage) {
            val autoLanguage = resource.getString(R.string.auto_language)
            items.add(Pair(OfflineLanguageAdapter.VIEW_TYPE_HEAD, autoLanguage))
        }

        val downloaded = resource.getString(R.string.downloaded_languages)
        val supportLanguages = resource.getString(R.string.all_supported_languages)

        // To add language type lead text
        items.add(
            Pair(
                OfflineLanguageAdapter.VIEW_TYPE_HEAD,
                downloaded
            )
        )
        items.addAll(downloadedList)

        items.add(
            Pair(
                OfflineLanguageAdapter.VIEW_TYPE_HEAD,
                supportLanguages
            )
        )
        items.addAll(noDownloadedList)

        return items
    }

    /**
     * Move the "English" language to the first.
     * */
    private fun sortForEnglish(list: MutableList<OfflineLanguageModel>) {
        // Only English in the completed state is moved: its entry is removed and reinserted at
        // index 0.
        val indexOfE = list.first {
            it.languageTag == Locale.ENGLISH.language &&
                    it.downloadState == OfflineLanguageModel.DOWNLOAD_STATE_COMPLETED
        }
        list.remove(indexOfE)
        list.add(0, indexOfE)
    }

    private fun readLanguageDownloadState(languageTag: String): Int {
        // During a monkey test run, reads always give 0 and writes are skipped, so saved state
        // never affects such runs.
        if (ActivityManager.isUserAMonkey()) {
            return 0
        }
        return getContext().getSharedPreferences(
            "language_download_state",
            Context.MODE_PRIVATE
        )?.let {
            if (ActivityManager.isUserAMonkey()) null else it.getInt(
                languageTag,
                0
            )
        } ?: 0
    }

    /**
     * Keyed by language tag; apply persists the change asynchronously.
     */
    fun writeLanguageDownloadState(languageTag: String, downloadState: Int) {
        if (ActivityManager.isUserAMonkey()) {
            return
        }
        getContext().getSharedPreferences("language_download_state", Context.MODE_PRIVATE)?.let {
            it.edit()?.putInt(languageTag, downloadState)?.apply()
        }
    }

    /**
     * A value of 0 means no recorded start and turns off the five-minute timeout in
     * generateLanguageList.
     */
    private fun readStartDownloadMillis(languageTag: String): Long {
        if (ActivityManager.isUserAMonkey()) {
            return 0L
        }
        return getContext()
            .getSharedPreferences("start_download_millis", Context.MODE_PRIVATE)
            ?.let { if (ActivityManager.isUserAMonkey()) null else it.getLong(languageTag, 0L) }
            ?: 0L
    }

    fun writeStartDownloadMillis(languageTag: String, millis: Long) {
        if (ActivityManager.isUserAMonkey()) {
            return
        }
        getContext()
            .getSharedPreferences("start_download_millis", Context.MODE_PRIVATE)
            ?.let {
                it.edit()?.putLong(languageTag, millis)?.apply()
            }
    }

    private fun getContext() = getApplication<Application>()

    suspend fun downloadLanguageModels(downloadModels: List<TranslateRemoteModel>) =
        suspendCoroutine<Boolean> { continuation ->

            val application = getApplication<Application>()

            // Comma-joined language codes, e.g. "de, fr", using joinToString's default ", "
            // separator.
            val downloadLang = downloadModels.joinToString { it.language }
            // Wi-Fi is checked first, so a device connected to both reports wifi.
            val netType = when {
                application.isWifi() -> {
                    "wifi"
                }
                application.isCellular() -> {
                    "cellular"
                }
                else -> {
                    "none"
                }
            }
            application.logEventByBroadcast(
                "Offline_lang_download_start",
                hashMapOf(
                    "download_language" to downloadLang,
                    "network_type" to netType
                )
            )

            try {
                // false lets downloads run over any network.
                val requireWifi = false
                val transOfflineMLKitWrapper = TranslateFlow()
                // Models download one after another; each download's first emitted Boolean is
                // awaited before the next one starts.
                val flow = downloadModels.map {
                    transOfflineMLKitWrapper.downloadModel(it.language, requireWifi).blockingFirst()
                }

                // True only if no download reported false; an empty list yields true.
                val downloadSuccess = flow.filter { !it }.count() == 0
                // The caller is resumed before the outcome event is logged.
                continuation.resume(downloadSuccess)

                if (downloadSuccess) {
                    application.logEventByBroadcast(
                        "Offline_lang_download_success"
                    )
                } else {
                    application.logEventByBroadcast(
                        "Offline_lang_download_failure"
                    )
                }

            } catch (e: Exception) {
                // Any exception from a download ends the batch as a failure, with its message
                // attached to the event.
                e.printStackTrace()

                application.logEventByBroadcast(
                    "Offline_lang_download_failure",
                    hashMapOf("error" to (e.message ?: "unknown"))
                )

                continuation.resume(false)
            }

        }

}

/*
 * Supplies the supported language tags to the UI as LiveData holding one map per list row. On
 * first access, the lazy property creates a liveData block that runs on the IO dispatcher. That
 * block turns each tag into a map keyed by the companion constants and emits the whole list once.
 */
package com.cylerex.translate.language

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cylerex.translate.supportLanguages
import kotlinx.coroutines.Dispatchers

class LanguageViewModel : AndroidViewModel {
    constructor(application: Application) : super(application)

    companion object {
        const val ITEM_KEY_LANGUAGE_TAG = "item_key_language_tag"
        const val ITEM_KEY_VIEW_TYPE = "item_key_view_type"
        const val ITEM_KEY_ALL_LANGUAGE_TOP = "item_key_all_language_top"
        const val ITEM_KEY_RECENT_LANGUAGE_TOP = "item_key_recent_language_top"
        const val ITEM_KEY_AUTO_DETECT = "item_key_auto_detect"

        fun loadLanguageList(): Array<String> {
            return supportLanguages
        }
    }


    /**
     * Because the property is lazy, every observer gets the same LiveData instance, and the load
     * runs when it is first observed.
     */
    val languageLiveData: LiveData<List<HashMap<String, Any>>> by lazy {
        loadLanguageListImpl()
    }

    private fun loadLanguageListImpl(): LiveData<List<HashMap<String, Any>>> = liveData(Dispatchers.IO) {
        val list = loadLanguageList()
        val languageMap = locateMap(list)
        emit(languageMap)
    }

    /**
     * Every row gets the all-language content view type and false for its top flag, and rows keep
     * the order of supportLanguages.
     */
    private fun locateMap(list: Array<String>): List<HashMap<String, Any>> {
        return list.map {
            hashMapOf(
                    ITEM_KEY_LANGUAGE_TAG to it,
                    ITEM_KEY_VIEW_TYPE to VIEW_TYPE_ALL_LANGUAGE_CONTENT,
                    ITEM_KEY_ALL_LANGUAGE_TOP to false
            )
        }
    }
}

package com.cylerex.tengine.store

import android.content.Context
import com.cylerex.translate.RoomHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The local store of past translations, one row per source language, target language and text
 * (a null source is its own key), kept in the translator's key-value database.
 */
suspend fun readTranslation(context: Context, sourceLanguage: String?, targetLanguage: String, text: String): String? =
    withContext(Dispatchers.IO) { RoomHelper.instance(context.applicationContext).queryValue(key(sourceLanguage, targetLanguage, text)) }

suspend fun storeTranslation(context: Context, sourceLanguage: String?, targetLanguage: String, text: String, translation: String) =
    withContext(Dispatchers.IO) { RoomHelper.instance(context.applicationContext).insertValue(key(sourceLanguage, targetLanguage, text), translation) }

private fun key(sourceLanguage: String?, targetLanguage: String, text: String) = "$sourceLanguage\t$targetLanguage\t$text"

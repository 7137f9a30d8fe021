/*
 * Keeps a short recent-first history of language tags for each language slot, stored as one
 * comma-separated string in a private SharedPreferences file. saveLanguageTag moves or prepends a
 * tag on GlobalScope. readLanguageTag splits the string back into at most three distinct tags.
 * getInitLanguage takes the first of these, or a default when there are none. languageKey maps the
 * slot constants to preference keys. Because the save is launched asynchronously, a read made
 * right after it may not see the new tag yet.
 */
package com.cylerex.translate.language

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.cylerex.translate.supportLanguages
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * "auto" maps to a string resource; any other tag goes through Locale.forLanguageTag, so the name
 * is given in the device's default locale.
 */
fun Context.languageDisplayName(languageTag: String): String {
    if (languageTag == "auto") {
        return resources.getString(R.string.auto_language)
    }
    return Locale.forLanguageTag(languageTag)
        .displayLanguage
}

/**
 * Runs on GlobalScope, so the write is not tied to any lifecycle; the stored list is never trimmed
 * here, only when read.
 */
fun Context.saveLanguageTag(languageType: Int = SOURCE_LANGUAGE, languageTag: String) = GlobalScope.launch {

    val prefer = languagePrefer()
    val key = languageKey(languageType)
    val old = prefer.getString(key, null)
    val newLanguages: String

    if (TextUtils.isEmpty(old)) {
        newLanguages = languageTag
    } else if (old?.split(",")?.first() == languageTag) {
        // When the tag is already first, the stored value is written back unchanged.
        newLanguages = old
    } else if (old?.split(",")?.contains(languageTag) == true) {
        // Move the tag to the front. Example: "fr,en,de" with "en" becomes "en,fr,de".
        newLanguages = languageTag + ',' + (old.split(",") - languageTag).joinToString(",")
    } else {
        // A new tag is prepended: "fr,en" with "de" becomes "de,fr,en".
        newLanguages = "$languageTag,$old"
    }

    println("save language# key=$key \t newLanguages=$newLanguages")
    prefer.edit()
            .putString(key, newLanguages)
            .apply()
}


private fun Context.languagePrefer(): SharedPreferences {
    // applicationContext is used so that every caller shares the same preferences file.
    return applicationContext.getSharedPreferences("language-prefer", Context.MODE_PRIVATE)
}

/**
 * Slot types not listed fall back to the target key and share its history.
 */
private fun languageKey(languageType: Int) = when (languageType) {
    SOURCE_LANGUAGE -> "key_source"
    TARGET_LANGUAGE -> "key_target"
    TEXT_LANGUAGE -> "key_text"
    EDIT_LANGUAGE -> "key_edit"
    HANDBOOK_SOURCE_LANGUAGE -> "key_handbook_source"
    HANDBOOK_TARGET_LANGUAGE -> "key_handbook_target"
    OVERLAY_DICTIONARY_FIRST_LANGUAGE -> "key_overlay_dictionary_first_language"
    OVERLAY_DICTIONARY_SECOND_LANGUAGE -> "key_overlay_dictionary_second_language"
    else -> "key_target"
}

fun Context.readLanguageTag(languageType: Int = SOURCE_LANGUAGE): List<String> {
    val prefer = languagePrefer()
    val key = languageKey(languageType)
    // "&" is read as another separator, so "en&fr" becomes "en,fr".
    val preLanguage = prefer.getString(key, null)?.replace("&",",")
    println("read LanguageTag#preLanguage==$preLanguage")
    val languages = preLanguage
            ?.split(",")
            ?.filterNot {
                it == ""
            }
            ?.map {
                // Because toSet keeps first-seen order, duplicates collapse and the most recent
                // tag stays in front.
                it.trim()
            }
            ?.toSet() ?: return emptyList()

    println("read LanguageTag#languages==${languages.joinToString()}")

    // At most three tags are returned: "de,fr,en,ja" yields [de, fr, en].
    return if (languages.size <= 3) {
        languages.toList()
    } else {
        languages.toList().subList(0, 3)
    }
}

/**
 * Saved history wins; otherwise the handbook source uses the device language if supportLanguages
 * contains it, and every other slot uses English.
 */
fun Context.getInitLanguage(languageType:Int = HANDBOOK_SOURCE_LANGUAGE):String {
    readLanguageTag(languageType).firstOrNull()?.let { return it }
    return when(languageType) {
        HANDBOOK_SOURCE_LANGUAGE ->{
            val language = Locale.getDefault().language
            if (supportLanguages.contains(language)) {
                return language
            }

            return Locale.ENGLISH.language
        }
        HANDBOOK_TARGET_LANGUAGE  -> Locale.ENGLISH.language
        else -> Locale.ENGLISH.language
    }
}

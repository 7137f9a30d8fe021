/*
 * Turns a language tag into a readable language name, using a string resource for the special
 * "auto" tag.
 */
package com.cylerex.translate.language

import android.content.Context
import com.cylerex.translate.R
import java.util.Locale

fun Context.languageDisplayName(languageTag: String): String {
    return if (languageTag == "auto") {
        resources.getString(R.string.auto_language)
    } else {
        val locale = Locale.forLanguageTag(languageTag)
        // The name is given in the default locale's language, not the tag's own.
        locale.displayLanguage
    }
}

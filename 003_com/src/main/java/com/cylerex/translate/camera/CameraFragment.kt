package com.cylerex.translate.camera

import android.content.Context

import androidx.core.os.ConfigurationCompat

import java.util.Locale

const val COMPLETE_RESULT = "complete_result"


fun Context.getDefaultLanguage(): Locale? {
    val configuration = resources.configuration
    val localeListCompat = ConfigurationCompat.getLocales(configuration)
    // Returns the first, highest-priority configured locale, or null if the list is empty.
    return if (localeListCompat.size() > 0) {
        localeListCompat.get(0)
    } else null
}

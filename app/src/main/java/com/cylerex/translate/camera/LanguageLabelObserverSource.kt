/*
 * Writes the source language's display name into the source label, for example tag "fr" gives
 * "French" when the default locale is English.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

class LanguageLabelObserverSource(private val state: CameraFragment.PhotoTranslateState) :
    Observer<String> {
    override fun onChanged(language: String) {
        state.fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

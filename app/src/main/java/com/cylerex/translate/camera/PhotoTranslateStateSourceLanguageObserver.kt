package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

/**
 * Shows the source language's display name. The tag is parsed with Locale.forLanguageTag and shown
 * in the default locale's language.
 */
internal class PhotoTranslateStateSourceLanguageObserver(
    private val state: CameraFragment.PhotoTranslateState
) : Observer<String> {

    override fun onChanged(language: String) {
        // For example, "fr" shows as "French" under an English default locale.
        state.fragment.binding.tvSourceLanguage.text =
            Locale.forLanguageTag(language).displayLanguage

    }
}

/*
 * Shows the source language tag as its name in the default locale, so "fr" becomes "French" under
 * English.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import com.cylerex.translate.camera.CameraFragment.PhotoTranslateState
import java.util.Locale

internal class SourceLanguageObserver(private val state: PhotoTranslateState) : Observer<String> {
    override fun onChanged(t: String) {
        state.fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(t).displayLanguage
    }
}

/*
 * Shows each new source language tag as a readable language name, using the device's default
 * locale.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

internal class SourceLanguageObserver<T>(private val state: CameraFragment.PhotoTranslateState) : Observer<String> {
    override fun onChanged(language: String) {
        state.fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(language).getDisplayLanguage()
    }
}

/*
 * Observes a language tag and writes its display language, in the default locale, to the
 * source-language label.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

internal class OnStateChangeSourceLanguageObserver(
    private val state: CameraFragment.ItemRecognizeState
) : Observer<String> {

    override fun onChanged(language: String) {
        state.fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

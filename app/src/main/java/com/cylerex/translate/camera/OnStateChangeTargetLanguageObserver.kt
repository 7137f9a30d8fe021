/*
 * Observes a language tag and writes its display language, in the default locale, to the
 * target-language label.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

internal class OnStateChangeTargetLanguageObserver(
    private val state: CameraFragment.ItemRecognizeState
) : Observer<String> {
    override fun onChanged(language: String) {
        state.fragment.binding.tvTargetLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

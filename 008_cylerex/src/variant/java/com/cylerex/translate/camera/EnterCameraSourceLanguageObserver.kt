/*
 * Observes a language tag and shows its display name, in the default locale, in the fragment's
 * source-language label.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

internal class EnterCameraSourceLanguageObserver(
    private val state: CameraFragment.ItemRecognizeState
) : Observer<String> {

    override fun onChanged(language: String) {
        state.fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

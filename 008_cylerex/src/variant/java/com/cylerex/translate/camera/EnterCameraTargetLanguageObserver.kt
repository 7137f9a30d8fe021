/*
 * Observes a language tag and shows its display name, in the default locale, in the fragment's
 * target-language label.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

internal class EnterCameraTargetLanguageObserver(
    private val state: CameraFragment.ItemRecognizeState
) : Observer<String> {

    override fun onChanged(language: String) {
        state.fragment.binding.tvTargetLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

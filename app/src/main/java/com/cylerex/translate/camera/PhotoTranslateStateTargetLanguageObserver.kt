package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

/**
 * Shows the target language's display name, parsing the tag with Locale.forLanguageTag and naming
 * it in the default locale's language.
 */
internal class PhotoTranslateStateTargetLanguageObserver(
    private val state: CameraFragment.PhotoTranslateState
) : Observer<String> {

    override fun onChanged(language: String) {
        state.fragment.binding.tvTargetLanguage.text =
            Locale.forLanguageTag(language).displayLanguage

    }
}

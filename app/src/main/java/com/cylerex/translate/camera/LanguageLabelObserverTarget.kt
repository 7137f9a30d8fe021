/*
 * Whenever the target language value changes, writes its display name, in the device's default
 * locale, into the target label.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

class LanguageLabelObserverTarget(private val state: CameraFragment.PhotoTranslateState) :
    Observer<String> {
    override fun onChanged(language: String) {
        state.fragment.binding.tvTargetLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

/*
 * Each time the observed language tag changes, puts its display name, in the default locale, into
 * the source label; "fr" shows as "French".
 */
package com.cylerex.translate.camera

import androidx.lifecycle.Observer
import java.util.Locale

private class EnterCameraSourceLanguageObserver(
    private val state: CameraFragment.ItemRecognizeState) : Observer<String> {
    override fun onChanged(language: String) {
        state.fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(language).displayLanguage
    }
}

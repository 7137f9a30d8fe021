/*
 * Builds an ImageTranslate view model from the camera fragment's context and returns it as the
 * requested type.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylerex.translate.ocr.ImageTranslate

class TranslateViewModelFactory(private val initializer: TranslateViewModelInitializer):
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // requireContext throws if the fragment is not attached when the provider calls create.
        return ImageTranslate(initializer.fragment.requireContext()) as T
    }

}

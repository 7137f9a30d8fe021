/*
 * Supplies a new TranslateViewModelFactory for this fragment wherever a factory lambda is
 * expected.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.ViewModelProvider

class TranslateViewModelInitializer(val fragment: CameraFragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = TranslateViewModelFactory(this)
}

/*
 * Builds the LanguageViewModel for a CameraFragment on demand with the application's
 * AndroidViewModelFactory and keeps it in the fragment's store. The fragment must be attached to
 * an activity when this is invoked.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.ViewModelProvider

import com.cylerex.translate.camera.viewmodel.LanguageViewModel

internal class LanguageViewModelInitializer(private val fragment: CameraFragment) :
    kotlin.jvm.functions.Function0<LanguageViewModel> {
    override fun invoke(): LanguageViewModel {
        return ViewModelProvider(
            fragment,
            ViewModelProvider.AndroidViewModelFactory.getInstance(fragment.activity?.application!!)
        ).get<LanguageViewModel>(LanguageViewModel::class.java)
    }
}

/*
 * Supplies the ImageTranslate ViewModel scoped to the given fragment and built by the
 * application's AndroidViewModelFactory. Repeated calls return the stored instance while the
 * fragment's store lives, and the fragment must be attached to an activity.
 */
package com.cylerex.translate.camera

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.cylerex.translate.ocr.ImageTranslate

internal class TranslateViewModelInitializer(private val fragment: Fragment) :
    kotlin.jvm.functions.Function0<ImageTranslate> {
    override fun invoke(): ImageTranslate {
        return ViewModelProvider(
            fragment,
            ViewModelProvider.AndroidViewModelFactory.getInstance(fragment.activity?.application!!)
        ).get<ImageTranslate>(ImageTranslate::class.java)
    }
}

/*
 * Declares what a photo recognition mode must provide: a type, accepted source and target
 * languages, camera entry, and handlers for language changes, focus changes and a captured bitmap.
 */
package com.cylerex.translate.base.state

import android.graphics.Bitmap
import androidx.core.os.LocaleListCompat
import com.cylerex.translate.base.utils.CustomLocale

interface PhotoMLState {
    val type: Int
    fun changeLanguageAfter(sourceLocale: CustomLocale, targetLocale: CustomLocale)
    val supportSourceLanguage: LocaleListCompat
    val supportTargetLanguage: LocaleListCompat
    fun enterCameraState()
    fun onPictureTaken(
        bitmap: Bitmap,
        sourceLanguage: String,
        targetLanguage: String,
        rotation: Int
    )

    fun onStateChange(focus: Boolean)

    companion object {
        // Values for type.
        val TYPE_TEXT = 0
        val TYPE_OBJECT = 1
    }
}

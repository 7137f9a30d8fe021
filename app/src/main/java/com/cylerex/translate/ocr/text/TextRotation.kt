/*
 * Mutable holder that pairs a text bitmap with a rotation and two dimensions, all defaulting to
 * zero.
 */
package com.cylerex.translate.ocr.text

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class TextRotation(
    var textBitmap: Bitmap? = null,
    var rotation: Double = 0.0,
    var originWidth: Int = 0,
    var originHeight: Int = 0
)

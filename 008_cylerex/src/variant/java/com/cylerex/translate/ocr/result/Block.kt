/*
 * Holds one piece of text and the rectangle it occupies.
 */
package com.cylerex.translate.ocr.result

import android.graphics.Rect
import androidx.annotation.Keep

@Keep
data class Block(val text: String, val rect: Rect)

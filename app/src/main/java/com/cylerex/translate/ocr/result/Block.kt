/*
 * Parcelable record of one text block: its text, its bounding rectangle, its corner points and the
 * Line entries it contains.
 */
package com.cylerex.translate.ocr.result

import android.graphics.Point
import android.graphics.Rect
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Block(var text: String,
                 var rect : Rect,
                 var blockCorners: List<Point>,
                 var lines: List<Line>) : Parcelable

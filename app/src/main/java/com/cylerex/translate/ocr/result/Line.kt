/*
 * Parcelable holder for one line's points; @Keep keeps it from shrinking.
 */
package com.cylerex.translate.ocr.result

import android.graphics.Point
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Line(var linePoint: List<Point>) : Parcelable

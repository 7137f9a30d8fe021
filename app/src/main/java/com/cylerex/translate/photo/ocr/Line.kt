/*
 * Parcelable holder for one line's points, kept in Block.lines.
 */
package com.cylerex.translate.photo.ocr

import android.graphics.Point
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Line(
    var linePoint: List<Point>
): Parcelable

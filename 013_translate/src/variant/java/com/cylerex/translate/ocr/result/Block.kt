/*
 * Pairs a piece of recognized text with its bounding rectangle, parcelable.
 */
package com.cylerex.translate.ocr.result

import android.graphics.Rect
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Block(var text: String, var rect: Rect) : Parcelable

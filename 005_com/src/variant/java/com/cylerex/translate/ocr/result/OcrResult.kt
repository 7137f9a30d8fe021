/*
 * Parcelable wrapper around the list of text blocks recognized in one image.
 */
package com.cylerex.translate.ocr.result

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class OcrResult(
    val blocks: List<Block>
) : Parcelable

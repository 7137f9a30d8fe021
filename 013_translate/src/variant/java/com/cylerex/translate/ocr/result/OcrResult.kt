/*
 * Holds all recognized text blocks as one parcelable result.
 */
package com.cylerex.translate.ocr.result

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class OcrResult(var blocks: List<Block>) : Parcelable

/*
 * Parcelable holder for a list of Block values, kept by @Keep.
 */
package com.cylerex.translate.ocr.result

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class OcrResult(var blocks: List<Block>) : Parcelable

/*
 * Bundles the source and target languages with an optional OCR result, translation response and
 * rendered bitmap into one parcelable value that can carry every stage.
 */
package com.cylerex.translate.ocr.datasource

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.Keep
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Keep
@Parcelize
data class CompleteResult constructor(var sourceLanguage: String, var targetLanguage: String, var ocrResult: @RawValue OcrResult? = null, var transResponse: @RawValue TransResponse? = null, var renderResult: Bitmap? = null): Parcelable

/*
 * Holds a language pair together with an OCR result, a translation response and a rendered bitmap
 * in one Parcelable record; the last three default to null and can be set later.
 */
package com.cylerex.translate.ocr.datasource

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.Keep
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CompleteResult(var sourceLanguage: String,
                          var targetLanguage: String,
                          var ocrResult: OcrResult? = null,
                          var transResponse: TransResponse? = null,
                          var renderResult: Bitmap?= null) : Parcelable

/*
 * Parcelable record of one capture, holding a status code, the captured bitmap and its OCR result,
 * each defaulting to 0 or null.
 */
package com.cylerex.translate.record

import android.graphics.Bitmap
import android.os.Parcelable

import com.cylerex.translate.ocr.result.OcrResult

import kotlinx.parcelize.Parcelize

@Parcelize
data class CaptureResult(private var status: Int = 0,
                         var bitmap: Bitmap? = null,
                         var ocrResult: OcrResult? = null,
) : Parcelable

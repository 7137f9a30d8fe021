/*
 * OCR result passed as a Parcelable. Only code, msg and blocks are parcelled, because isSuccess
 * and throws are declared in the body.
 */
package com.cylerex.translate.photo.ocr

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Contextual

/**
 * 识别结果
 *
 */
@Keep
@Parcelize
data class VisionRecognizeResult(
    var code: Int,

    var msg: String,

    var blocks: List<Block>,

) : Parcelable {

    var isSuccess: Boolean = true

    @Contextual
    var throws: Exception? = null

}

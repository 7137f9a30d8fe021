package com.cylerex.translate.ocr.datasource

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.Keep
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.ocr.text.TextRotation
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * 保存每一个流程的结果
 */
@Keep
@Parcelize
data class CompleteResult(
    var sourceLanguage: String,
    var targetLanguage: String,
    var ocrResult: @RawValue OcrResult? = null,
    var transResponse: @RawValue TransResponse? = null,
    var renderResult: Bitmap? = null // 渲染结果，可能为空
) : Parcelable {

    // 添加transient表示该数据不序列化
    @IgnoredOnParcel
    @Transient
    var textRotation: TextRotation? = null // 记录当前旋转角度
}

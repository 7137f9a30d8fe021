package com.cylerex.translate.ocr.datasource

import android.graphics.Bitmap
import androidx.annotation.Keep

/** 渲染源数据
 */
@Keep
data class RenderSource(
    var bitmap: Bitmap? = null,
    var colors: IntArray
    )

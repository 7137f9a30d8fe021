package com.cylerex.translate.ocr.datasource

import com.cylerex.translate.base.common.FrameMetadata

/**
 * 翻译请求参数
 *
 */

data class TransParams(
    val metaData: FrameMetadata,
    val recognizeLanguage: String
)

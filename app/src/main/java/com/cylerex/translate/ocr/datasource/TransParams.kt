package com.cylerex.translate.ocr.datasource

/**
 * 翻译请求参数
 *
 */

data class TransParams(
    val rotation: Int,
    val recognizeLanguage: String
)

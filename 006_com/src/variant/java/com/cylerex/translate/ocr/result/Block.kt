package com.cylerex.translate.ocr.result

import androidx.annotation.Keep
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * OCR -> DATA
 */
@Keep
@Serializable
data class Block(
    val text: String,
    @Contextual
    val rect: SerializableRect
)

/*
 * Holds recognized text blocks, a success flag and an optional exception.
 */
package com.cylerex.translate.ocr.result

import androidx.annotation.Keep
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OcrResult(
    val blocks: List<Block>
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore this and throws.
     */
    var isSuccess: Boolean = true // default True
    @Contextual
    var throws: Exception? = null
}

/*
 * Wraps a list of text blocks, each carrying its rectangle.
 */
package com.cylerex.translate.ocr.result

import androidx.annotation.Keep

@Keep
data class OcrResult(val blocks: List<Block>)

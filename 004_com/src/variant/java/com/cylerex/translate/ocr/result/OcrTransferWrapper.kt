/*
 * Holds an array of OCR blocks inside a Binder subclass. @Keep protects it from code shrinking.
 */
package com.cylerex.translate.ocr.result

import android.os.Binder
import androidx.annotation.Keep

@Keep
data class OcrTransferWrapper(var blocks:Array<Block>):Binder()

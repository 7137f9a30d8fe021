/*
 * Holds a Block array inside a Binder object rather than a Parcelable.
 */
package com.cylerex.translate.ocr.result

import android.os.Binder
import androidx.annotation.Keep

@Keep
data class OcrTransferWrapper(var blocks: Array<Block>) : Binder()

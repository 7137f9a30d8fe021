/*
 * Wraps a nullable CompleteResult inside a Binder subclass, so the result can be passed as a
 * binder object.
 */
package com.cylerex.translate.ocr.result

import android.os.Binder
import androidx.annotation.Keep
import com.cylerex.translate.ocr.datasource.CompleteResult

@Keep
data class CompleteTransfer(var completeResult: CompleteResult?) : Binder()

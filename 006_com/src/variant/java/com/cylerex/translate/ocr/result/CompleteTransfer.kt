/*
 * Holds a mutable, nullable CompleteResult inside a Binder, so the holder itself can be passed
 * wherever an IBinder is accepted.
 */
package com.cylerex.translate.ocr.result

import android.os.Binder
import androidx.annotation.Keep
import com.cylerex.translate.ocr.datasource.CompleteResult

@Keep
data class CompleteTransfer(var completeResult: CompleteResult?) : Binder()

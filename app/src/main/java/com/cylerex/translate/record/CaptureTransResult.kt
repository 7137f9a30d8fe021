/*
 * Pairs a capture with int-keyed translations and a working index starting at -1.
 */
package com.cylerex.translate.record

import com.cylerex.translate.network.TransResponse

data class CaptureTransResult(val captureResult: CaptureResult, var transMap: MutableMap<Int, TransResponse>? = null) {
    var workingIndex = -1
}

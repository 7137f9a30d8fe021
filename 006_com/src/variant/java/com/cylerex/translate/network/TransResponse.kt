/*
 * Translation outcome; every locally built response sets isSuccess to true.
 */
package com.cylerex.translate.network

import androidx.annotation.Keep

@Keep
data class TransResponse(
    var isSuccess: Boolean = true,
    var message: String? = null,
    var result: Result? = null
)

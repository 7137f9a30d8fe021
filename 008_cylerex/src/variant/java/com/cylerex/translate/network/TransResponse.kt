/*
 * Holds a response body with a numeric code, optional message and optional result.
 */
package com.cylerex.translate.network

import androidx.annotation.Keep

@Keep
data class TransResponse(
    var code: Int = 0,
    var message: String? = null,
    var result: Result? = null,
)

/*
 * Wraps the list of translated texts carried inside TransResponse.
 */
package com.cylerex.translate.network

import androidx.annotation.Keep

@Keep
data class Result(var texts: List<String>? = null)

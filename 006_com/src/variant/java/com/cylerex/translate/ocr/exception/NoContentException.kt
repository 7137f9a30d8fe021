/*
 * Exception with an optional message, which Java callers can construct with or without a message.
 */
package com.cylerex.translate.ocr.exception

import androidx.annotation.Keep

@Keep
class NoContentException @JvmOverloads constructor(msg: String? = null) : Exception(msg)

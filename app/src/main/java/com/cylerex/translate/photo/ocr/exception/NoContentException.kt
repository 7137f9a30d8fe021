/*
 * Exception with an optional message; @JvmOverloads also gives Java callers a no-argument
 * constructor.
 */
package com.cylerex.translate.photo.ocr.exception

import androidx.annotation.Keep

@Keep
class NoContentException @JvmOverloads constructor(msg: String? = null) : Exception(msg)

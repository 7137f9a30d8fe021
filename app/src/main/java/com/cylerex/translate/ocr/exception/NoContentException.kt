/*
 * Exception subclass with a no-argument constructor and one that takes a nullable message.
 */
package com.cylerex.translate.ocr.exception

import androidx.annotation.Keep

@Keep
class NoContentException : Exception {
    constructor() : super()
    constructor(msg: String?) : super(msg)
}

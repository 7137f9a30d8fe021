/*
 * Holds a server reply; success defaults to whether code equals 1000 unless it is passed
 * explicitly.
 */
package com.cylerex.translate.repository.net.upload

import androidx.annotation.Keep

@Keep
data class UploadResponse(
    var code: Int,
    var message: String,
    var success: Boolean = code == 1000
)

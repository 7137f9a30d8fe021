package com.cylerex.translate.base.utils

import com.cylerex.translate.camera.CameraFragment.Companion.STATE_RESULT_FROM_GALLERY_FAIL
import com.cylerex.translate.camera.CameraFragment.Companion.STATE_TRANSLATING_GALLERY
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Logs a failed recognition or translation: where the picture came from (gallery or camera, read
 * from the status) and why it failed.
 */
fun translationFailEvent(eventName: String, status: Int, throwable: Throwable?) {
    val type = if (status == STATE_TRANSLATING_GALLERY || status == STATE_RESULT_FROM_GALLERY_FAIL) "gallery" else "camera"
    val code = when (throwable) {
        is SocketTimeoutException -> "timeout"
        is IOException -> "network_problem"
        else -> "translation_fail"
    }
    logEvent(eventName, hashMapOf("type" to type, "errorcode" to code, "errorMessage" to (throwable?.message ?: "")))
}

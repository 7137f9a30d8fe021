package com.cylerex.tengine

import androidx.annotation.Keep

/**
 * One text to translate. The result is declared outside the constructor, so a translated Trans
 * keeps the hashCode of the one that was sent, which is how callers match answers to requests.
 */
@Keep
data class Trans(val from: String, val to: String, val text: String) {
    var result: Result? = null

    /** code is 1000 on success, else the translator's error code with its message. */
    @Keep
    data class Result(val translation: String?, val code: Int, val errorMessage: String?)
}

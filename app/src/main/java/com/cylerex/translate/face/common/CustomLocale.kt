package com.cylerex.translate.face.common

import androidx.annotation.Keep

/**
 * A language key paired with its display name.
 */
@Keep
data class CustomLocale(val key: String, val name: String) {

    /**
     * Get the locale display name instead of the hash code.
     */
    override fun toString(): String {
        // Views that show an item through toString display name rather than key.
        return name
    }
}

/*
 * Enumerates translation sources, from local store through offline to remote.
 */
package com.cylerex.translate

import androidx.annotation.Keep

@Keep
enum class STRATEGY {
    STORE, OFFLINE, SERVER, GOOGLE, MICROSOFT, GOOGLE_F, MICROSOFT_F
}

/*
 * Wraps a response's status code, optional Data payload and message, plus language tags and a
 * feedback flag.
 */
package com.cylerex.translate.repository.box.collins

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcelize
data class SenseNew(
    var code: Int = 0,
    var data: Data? = null,
    var message: String? = null
): Parcelable {
    /**
     * These body properties are left out of parcelling and data-class equality.
     */
    var targetLanTag: String? = null
    var sourceLanTag: String? = null
    var feedBack: Boolean = false

    /**
     * Only code 1000 counts as success, so the default 0 does not.
     */
    fun success(): Boolean {
        return this.code == 1000
    }
}

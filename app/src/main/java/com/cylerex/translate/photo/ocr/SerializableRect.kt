/*
 * Mutable rectangle with the same four edges as android.graphics.Rect that can also be parcelled
 * and serialized. It converts to and from Rect and provides Rect-style width, height and emptiness
 * checks.
 */
package com.cylerex.translate.photo.ocr

import android.graphics.Rect
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Keep
@Parcelize
@Serializable
data class SerializableRect(
        var left: Int = 0,
        var top: Int = 0,
        var right: Int = 0,
        var bottom: Int = 0,
) : Parcelable {

    /**
     * A null Rect gives all-zero edges, the same as the no-argument default.
     */
    constructor(r: Rect?) : this() {
        if (r == null) {
            this.top = 0
            this.bottom = 0
            this.left = 0
            this.right = 0
        } else {
            this.left = r.left
            this.top = r.top
            this.right = r.right
            this.bottom = r.bottom
        }
    }

    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    fun set(left: Int, top: Int, right: Int, bottom: Int) {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
    }

    fun set(src: Rect) {
        this.left = src.left
        this.top = src.top
        this.right = src.right
        this.bottom = src.bottom
    }

    /**
     * Edge order is not enforced, so the size can be negative: left 10 and right 4 give -6.
     */
    fun width(): Int {
        return right - left
    }

    fun height(): Int {
        return bottom - top
    }

    /**
     * A zero-sized side counts as empty, so left 5 and right 5 make the rectangle empty.
     */
    fun isEmpty(): Boolean {
        return left >= right || top >= bottom
    }

}

// Stand-in for the maker's ad SDK (com.zero), not in the repo: the request body, error code and
// native ad info that the SDK hands to its callers.
package com.zero.common.bean

import android.graphics.drawable.Drawable
import com.zero.common.interfacz.TAdAllianceListener

class TAdRequestBody private constructor(val allianceListener: TAdAllianceListener?) {
    class AdRequestBodyBuild {
        private var listener: TAdAllianceListener? = null
        fun setAllianceListener(listener: TAdAllianceListener?) = apply { this.listener = listener }
        fun build() = TAdRequestBody(listener)
    }
}

class TAdErrorCode(val errorCode: Int, val errorMessage: String)

class InterceptAdapter

/** One loaded native ad; it reports its show and click to the listener of its request. */
class TAdNativeInfo(
    val title: String?,
    val description: String?,
    val icon: Image?,
    val listener: TAdAllianceListener?,
    private val expiresAt: Long = System.currentTimeMillis() + 60 * 60 * 1000L,
) {
    class Image(val drawable: Drawable?, val url: String?) {
        fun canUse() = drawable != null || url != null
    }

    var isRelease = false
        private set
    val isExpired: Boolean
        get() = System.currentTimeMillis() > expiresAt

    fun release() {
        isRelease = true
    }
}

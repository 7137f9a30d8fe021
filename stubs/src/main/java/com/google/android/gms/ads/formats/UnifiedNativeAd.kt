// Stand-in for Google Mobile Ads' UnifiedNativeAd (not served here): a loaded native ad's texts.
package com.google.android.gms.ads.formats

class UnifiedNativeAd(val headline: String, val body: String, val callToAction: String) {
    var isDestroyed = false
        private set

    fun destroy() {
        isDestroyed = true
    }

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}

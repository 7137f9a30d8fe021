// Stand-in for Google Mobile Ads (play-services-ads, the UnifiedNativeAd era; not served here): its
// start and the native ad loader. Loads answer through stubs.ads.AdStandIn, no network.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import stubs.ads.AdStandIn

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader private constructor(private val unitId: String?, private val listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener?) {
    /** A failed load reaches no callback: the code sets no AdListener. */
    fun loadAd(request: AdRequest) = AdStandIn.load(unitId) { filled ->
        if (filled) listener?.onUnifiedNativeAdLoaded(UnifiedNativeAd(AdStandIn.title(unitId), "A native ad in placement $unitId", "Install"))
    }

    class Builder(context: Context, private val unitId: String?) {
        private var listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null
        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) = apply { this.listener = listener }
        fun build() = AdLoader(unitId, listener)
    }
}

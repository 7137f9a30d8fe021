package com.cylerex.translate.ads

import android.view.View
import com.zero.common.bean.TAdNativeInfo
import kotlinx.coroutines.delay

internal class NativeListThenAdmobCoroutine(
    private val activity: AbstractAdSplashActivity,
    private val nativeLoader: AdLoader?,
    private val nativeInfo: List<TAdNativeInfo?>?,
    private val admobLoader: AdLoader?
) {

    suspend fun run() {
        // Each pass waits one second before checking, so the wait is at most waitSecondAdTime
        // seconds.
        var time: Long = activity.waitSecondAdTime
        // Check once a second until the native ad can be shown or the wait time runs out
        while (time > 0) {
            delay(1000)
            --time
            val nativeAd = (!activity.onAdLoaded && nativeLoader != null && nativeLoader.canShow())
            if (nativeAd) {
                // A null or empty list, or a null first entry, ends polling early, leaving Admob
                // as the fallback.
                val nativeInfo0: TAdNativeInfo = nativeInfo?.getOrNull(0) ?: break
                activity.inflateView(nativeInfo0)
                activity.onAdLoaded = true
                break
            }
        }
        if(!activity.onAdLoaded) {
            val admob = (admobLoader != null && admobLoader.canShow())
            if(admob) {
                val handler = admobLoader?.materialsHandler
                handler?.let {
                    handler.splashAd?.let {
                        // Set before showing so turn2Main below is skipped.
                        activity.onAdLoaded = true
                        activity.admobHolder.splashVisibleIds.visibility = View.VISIBLE
                        it.showAd(activity.admobHolder.splashAd)
                        activity.finish()
                    }
                }
            }
        }
        // The main screen opens only when neither ad was shown.
        if(!activity.onAdLoaded) {
            activity.turn2Main()
        }
    }
}

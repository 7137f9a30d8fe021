/*
 * Polls once a second for up to the activity's waitSecondAdTime seconds until the Admob splash ad
 * can show, then shows it and finishes the activity. After that, a ready native ad is inflated
 * instead, and turn2Main runs only if neither ad showed. The activity's onAdLoaded flag gates each
 * step.
 */
package com.cylerex.translate.ads

import android.view.View
import com.zero.common.bean.TAdNativeInfo
import kotlinx.coroutines.delay

internal class AdmobThenNativeCoroutine(
    private val activity: AbstractAdSplashActivity,
    private val admobLoader: AdLoader?,
    private val adNativeLoader: AdLoader?
) {

    suspend fun run() {
        var time: Long = activity.waitSecondAdTime
        // Check once a second until the splash ad can be shown or the wait time runs out
        while (time > 0) {
            // With waitSecondAdTime 3, the loader is checked at about 1, 2 and 3 seconds; 0 or
            // less skips polling entirely.
            delay(1000)
            --time
            val admob = (!activity.onAdLoaded && admobLoader != null && admobLoader.canShow())
            if(admob) {
                // A loader that can show but has no handler or splash ad ends polling early,
                // leaving native as the fallback.
                val handler = admobLoader?.materialsHandler ?: break
                val ad = handler.splashAd ?: break
                activity.onAdLoaded = true
                ad.showAd(activity.admobHolder.splashAd)
                activity.admobHolder.splashVisibleIds.visibility = View.VISIBLE
                activity.finish()
                break
            }
        }
        if(!activity.onAdLoaded) {
            val nativeAd = (adNativeLoader != null && adNativeLoader.canShow())
            if (nativeAd) {
                val nativeInfo: TAdNativeInfo? = adNativeLoader?.materialsHandler?.nativeInfo
                if (nativeInfo != null) {
                    activity.inflateView(nativeInfo)
                    activity.onAdLoaded = true
                }
            }
        }
        if(!activity.onAdLoaded) {
            activity.turn2Main()
        }
    }
}

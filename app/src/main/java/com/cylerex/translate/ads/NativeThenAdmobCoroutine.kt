/*
 * Native-first counterpart of the Admob-first flow. Each second, for up to waitSecondAdTime
 * seconds, it checks whether the native loader can show, then inflates its nativeInfo into the
 * activity. If that never happens, a showable Admob splash ad is shown and the activity finishes.
 * Otherwise turn2Main runs, with the activity's onAdLoaded flag gating each step.
 */
package com.cylerex.translate.ads

import android.view.View
import com.zero.common.bean.TAdNativeInfo
import kotlinx.coroutines.delay

internal class NativeThenAdmobCoroutine(
    private val activity: AbstractAdSplashActivity,
    private val adNativeLoader: AdLoader?,
    private val admobLoader: AdLoader?
) {

    suspend fun run() {
        var time: Long = activity.waitSecondAdTime
        // Check once a second until the native ad can be shown or the wait time runs out
        while (time > 0) {
            delay(1000)
            --time
            val nativeAd = (!activity.onAdLoaded && adNativeLoader != null && adNativeLoader.canShow())
            if (nativeAd) {
                // A missing handler or nativeInfo ends the wait at once rather than polling again.
                val nativeInfo: TAdNativeInfo = adNativeLoader?.materialsHandler?.nativeInfo ?: break
                activity.inflateView(nativeInfo)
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
                        activity.onAdLoaded = true
                        it.showAd(activity.admobHolder.splashAd)
                        activity.admobHolder.splashVisibleIds.visibility = View.VISIBLE
                        activity.finish()
                    }
                }
            }
        }
        if(!activity.onAdLoaded) {
            activity.turn2Main()
        }
    }
}

/*
 * Polls once a second for up to waitSecondAdTime seconds for the Admob splash ad, as in the
 * Admob-first flow. The native fallback here takes the first entry of a supplied list rather than
 * a loader. After the wait, the list is used only when admobLoader is non-null and still cannot
 * show; otherwise turn2Main runs unless onAdLoaded was set.
 */
package com.cylerex.translate.ads

import android.view.View
import com.zero.common.bean.TAdNativeInfo
import kotlinx.coroutines.delay

internal class AdmobThenNativeListCoroutine(
    private val activity: AbstractAdSplashActivity,
    private val admobLoader: AdLoader?,
    private val nativeInfo: List<TAdNativeInfo?>?
) {

    suspend fun run() {
        var time: Long = activity.waitSecondAdTime
        // Check once a second until the splash ad can be shown or the wait time runs out
        while (time > 0) {
            delay(1000)
            --time
            val admob = (admobLoader != null && admobLoader.canShow())
            if(admob) {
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
            // Unlike the loop's check, this one treats a null loader as showable, so a null
            // admobLoader never reaches the native list.
            val admob = (admobLoader == null || admobLoader.canShow())
            if(!admob) {
                var info :TAdNativeInfo? = null
                if(nativeInfo != null) {
                    // An empty list or a null first entry leaves onAdLoaded false, so turn2Main
                    // follows.
                    info = nativeInfo?.getOrNull(0)
                    if(info != null ) {
                        activity.inflateView(info)
                        activity.onAdLoaded = true
                    }
                }
            }
        }
        if(!activity.onAdLoaded) {
            activity.turn2Main()
        }
    }

}

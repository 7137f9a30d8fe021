/*
 * Decides whether a loaded ad can be shown, using the type fixed at construction to choose which
 * field the owning loader fills.
 */
package com.cylerex.translate.ads

import com.zero.common.bean.TAdNativeInfo
import com.zero.mediation.ad.TSplashAd

class MaterialsHandler(private val type: AdService.LoaderType) {
    var nativeInfo: TAdNativeInfo? = null
    var splashAd: TSplashAd? = null
    fun canShow(): Boolean {
        return when (type) {
            AdService.LoaderType.NATIVE -> nativeInfo != null && !nativeInfo!!.isRelease && !nativeInfo!!.isExpired
            // A missing splash ad gives false, and any other type throws.
            AdService.LoaderType.ADMOB -> splashAd?.canShow() ?: false
            else -> throw IllegalAccessError("ad type error")
        }
    }
}

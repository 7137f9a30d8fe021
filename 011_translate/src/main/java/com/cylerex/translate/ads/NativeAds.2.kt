package com.cylerex.translate.ads

import android.view.View
import android.view.ViewGroup

private val TAG = "NativeAds"
private val DELAY_ADS: Long = 8000

internal var isTestMode = false
fun View.addToAdContainer(nativeAdContainer: ViewGroup) {
    // Detach from any previous parent first, since addView throws if the view still has one. This
    // also clears that parent's other children.
    this.parent?.run { this as? ViewGroup }?.removeAllViews()
    nativeAdContainer.removeAllViews()
    nativeAdContainer.addView(this,
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )
}

const val KEY_CUSTOM_AD_RESOURCE_URL = "key_custom_ad_resource_url"

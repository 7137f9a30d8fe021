// Stand-in for Facebook Audience Network (not served here): its start, test mode, views and the
// native ad. Loads answer through stubs.ads.AdStandIn, no network; a tap on a registered view is a
// click.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import stubs.ads.AdStandIn

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

interface NativeAdListener {
    fun onMediaDownloaded(ad: Ad?)
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

object AudienceNetworkAds {
    /**
     * This stub does nothing here, while Audience Network's initialize starts its SDK.
     */
    @JvmStatic
    fun initialize(context: Context) {}
}

object AdSettings {
    var isTestMode = false
        private set

    @JvmStatic
    fun setTestMode(testMode: Boolean) {
        isTestMode = testMode
    }
}

open class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/**
 * An empty frame in this stub, whereas Audience Network's AdOptionsView shows the ad-choices icon.
 */
class AdOptionsView(context: Context, ad: NativeAdBase, layout: NativeAdLayout) : FrameLayout(context)

abstract class NativeAdBase {
    enum class NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        companion object {
            @JvmStatic
            fun tagView(view: View?, tag: NativeComponentTag) {
                view?.tag = tag
            }
        }
    }
}

class NativeAd(private val context: Context, private val placementId: String?) : NativeAdBase(), Ad {
    var advertiserName: String? = null
        private set
    var adBodyText: String? = null
        private set
    var adSocialContext: String? = null
        private set
    var adCallToAction: String? = null
        private set
    private var listener: NativeAdListener? = null

    fun hasCallToAction() = !adCallToAction.isNullOrEmpty()

    fun buildLoadAdConfig() = NativeLoadAdConfig.Builder()

    fun loadAd(config: NativeLoadAdConfig?) {
        listener = config?.listener
        AdStandIn.load(placementId) { filled ->
            if (filled) {
                advertiserName = AdStandIn.title(placementId)
                adBodyText = "A native ad in placement $placementId"
                adSocialContext = "Stand-in ad"
                adCallToAction = "Install"
                listener?.onAdLoaded(this)
            } else listener?.onError(this, AdError(1001, "No fill for $placementId"))
        }
    }

    fun registerViewForInteraction(view: View, mediaView: MediaView?, iconView: MediaView?, clickableViews: List<View>) {
        clickableViews.forEach { it.setOnClickListener { listener?.onAdClicked(this) } }
        listener?.onLoggingImpression(this)
    }

    fun destroy() {
        listener = null
    }

    class NativeLoadAdConfig(val listener: NativeAdListener?) {
        class Builder {
            private var listener: NativeAdListener? = null
            fun withAdListener(listener: NativeAdListener) = apply { this.listener = listener }
            fun build() = NativeLoadAdConfig(listener)
        }
    }
}

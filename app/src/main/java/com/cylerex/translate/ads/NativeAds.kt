/*
 * Supplies native ad views to a screen through LiveData: first a default ad built locally, then,
 * after a pause, an ad from Audience Network or Google Mobile Ads. NativeAds caches the last view
 * it produced, so a later load call posts that view again without reloading, and onClear destroys
 * the held network ads and drops the cache. Each callback-based SDK load is wrapped in
 * suspendCancellableCoroutine, so load must run in a coroutine and suspends until an SDK callback
 * resumes it. addToAdContainer then places a produced view into a layout.
 */
package com.cylerex.translate.ads

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.cylerex.translate.config.getStringFromRemoteConfig
import com.cylerex.translate.htads.HtNativeAds
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private val TAG = "NativeAds"
/**
 * Milliseconds passed to delay in load, so the network ad replaces the default one eight seconds
 * later.
 */
private val DELAY_ADS: Long = 8000

/**
 * Read by AdSettings.setTestMode on every Audience Network load.
 */
internal var isTestMode = false
/**
 * A View may have only one parent, and addView on an attached view throws IllegalStateException,
 * so the view's current parent is emptied first; that also removes any siblings it had there.
 */
fun View.addToAdContainer(nativeAdContainer: ViewGroup) {
    this.parent?.run { this as? ViewGroup }?.removeAllViews()
    nativeAdContainer.removeAllViews()
    nativeAdContainer.addView(this,
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )
}

/**
 * Holds the same key string that loadDefaultAds passes as a literal to read the resource URL.
 */
const val KEY_CUSTOM_AD_RESOURCE_URL = "key_custom_ad_resource_url"

class NativeAds constructor(private val context: Context, private val googleUnitId: String?, private val facebookUnitId: String?) {

    /**
     * Kept so that onClear can destroy whichever network ad was loaded last.
     */
    private var facebookNativeAd: NativeAd? = null
    private var googleNativeAd: UnifiedNativeAd? = null
    /**
     * Cached result of load; non-null means a view was already produced for this instance.
     */
    private var adView: View? = null

    fun onClear() {
        googleNativeAd?.destroy()
        facebookNativeAd?.destroy()
        googleNativeAd = null
        facebookNativeAd = null
        adView = null
    }

    /**
     * postValue is used because the view may be produced off the main thread. Example: default
     * view posted, then loadAds returns null; adView becomes null while the LiveData still shows
     * the default, so the next load call starts over with a new default and another delay.
     */
    suspend fun load(liveData: MutableLiveData<View>) {
        try {
            // Reposts the cached view and skips both the default ad and the delay.
            if(adView != null) {
                liveData.postValue(adView)
                return
            }

            adView = loadDefaultAds()
            adView?.also{
                liveData.postValue(it)
            }

            // Show the default ad first, then replace it with a network ad after a pause
            delay(DELAY_ADS)
            adView = loadAds()
            adView?.also {
                liveData.postValue(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The Audience Network id takes priority; if that load throws, Google is tried instead. With
     * only a Google id, Google is tried alone, and with neither id, null is returned.
     */
    private suspend fun loadAds(): View? {
        if (!TextUtils.isEmpty(facebookUnitId)) {
            try {
                return initFacebookAds()
            } catch (exception: Exception) {
                exception.printStackTrace()
                return obtainGoogleAds()
            }
        } else if (!TextUtils.isEmpty(googleUnitId)) {
            try {
                return obtainGoogleAds()
            } catch (exception: Exception) {
                exception.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Resumes with the inflated view on onAdLoaded or throws the SDK error message on onError; the
     * NativeAd is stored in the field before loading so onClear can destroy it.
     */
    private suspend fun initFacebookAds(): View {
        return suspendCancellableCoroutine {
            AudienceNetworkAds.initialize(context)
            AdSettings.setTestMode(isTestMode)
            facebookNativeAd = NativeAd(context, facebookUnitId)
            val listener: NativeAdListener = object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad?) {}
                override fun onError(ad: Ad?, adError: AdError?) {
                    // A continuation may be resumed only once, so late callbacks after
                    // cancellation or completion are dropped, and the try block catches a second
                    // resume racing past the check.
                    if(it.isCancelled || !it.isActive || it.isCompleted)
                        return
                    try {
                        it.resumeWithException(Exception(adError?.errorMessage))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                override fun onAdLoaded(ad: Ad?) {
                    // A loaded ad that is not a NativeAd leaves the coroutine suspended until an
                    // error or cancellation.
                    if (ad !is NativeAd) return
                    val adView = inflateAd(ad)
                    if(it.isCancelled || !it.isActive || it.isCompleted)
                        return
                    try {
                        it.resume(adView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                override fun onAdClicked(ad: Ad?) {}
                override fun onLoggingImpression(ad: Ad?) {}
            }
            val loadAdConfig =
                    facebookNativeAd?.buildLoadAdConfig()?.withAdListener(listener)?.build()
            facebookNativeAd?.loadAd(loadAdConfig)
        }
    }

    /**
     * Fills the inflated layout from the ad's fields and registers it with the SDK so impressions
     * and clicks are tracked; the returned layout is the view posted by load.
     */
    fun inflateAd(nativeAd: NativeAd): NativeAdLayout {
        val adLayout = LayoutInflater.from(context).inflate(R.layout.facebook_native_ad, null) as NativeAdLayout
        val adChoicesContainer = adLayout.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, adLayout)
        adChoicesContainer.removeAllViews()
        // The options view is inserted at index 0 of a cleared container, so it is the container's
        // only child.
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdIcon = adLayout.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adLayout.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = adLayout.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adLayout.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext = adLayout.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdCallToAction = adLayout.findViewById<Button>(R.id.native_ad_call_to_action)
        val nativeAdMedia = adLayout.findViewById<MediaView>(R.id.native_ad_media)

        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.text = nativeAd.adCallToAction
        nativeAdCallToAction.visibility =
                if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        sponsoredLabel.setText(R.string.sponsored)

        // Only the call-to-action button is registered as clickable; the media and icon views are
        // passed separately.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdCallToAction)
        nativeAd.registerViewForInteraction(
                adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews)

        // Tags each view with the component it displays, as the Audience Network SDK expects for
        // native layouts.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon,
                NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle,
                NativeAdBase.NativeComponentTag.AD_TITLE)
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody,
                NativeAdBase.NativeComponentTag.AD_BODY)
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext,
                NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT)
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction,
                NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION)

        return adLayout
    }

    /**
     * Suspends until MobileAds reports its initialization status, and skips initializing when the
     * coroutine is already cancelled.
     */
    private suspend fun initializeGoogleAds(): InitializationStatus {
        return suspendCancellableCoroutine {
            if (!it.isCancelled) {
                MobileAds.initialize(context) { status ->
                    if(it.isCancelled || !it.isActive || it.isCompleted)
                        return@initialize
                    try {
                        it.resume(status)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Initialization must finish before the ad request, so the two suspend calls run in order.
     */
    private suspend fun obtainGoogleAds(): View? {
        initializeGoogleAds()
        return loadGoogleAds()
    }

    private suspend fun loadGoogleAds(): View {
        return suspendCancellableCoroutine {
            // The unified ad is stored in the field before the cancellation check, so onClear can
            // destroy it even when the coroutine is no longer waiting.
            val builder = AdLoader.Builder(context, googleUnitId)
                .forUnifiedNativeAd { unifiedNativeAd ->

                    googleNativeAd = unifiedNativeAd

                    val view = LayoutInflater.from(context).inflate(R.layout.google_native_ad, null) as TemplateView
                    view.setNativeAd(unifiedNativeAd)

                    if(it.isCancelled || !it.isActive || it.isCompleted)
                        return@forUnifiedNativeAd
                    try {
                        it.resume(view)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .build()

            val adRequest = AdRequest.Builder().build()
            builder.loadAd(adRequest)
        }
    }

    /**
     * Builds the default ad from remote config values, with a placeholder drawable; an empty click
     * URL is replaced by a built-in store link before parsing.
     */
    private fun loadDefaultAds(): View {
        val htNativeAds = HtNativeAds(context)
        var url = context.getStringFromRemoteConfig("key_custom_ad_url")
        val remoteResUrl = context.getStringFromRemoteConfig("key_custom_ad_resource_url")

        if(TextUtils.isEmpty(url))
            url = "https://play.google.com/store/apps/details?id=com.collo.translateapp&referrer=utm_source%3DHT%26utm_campaign%3DHT"

        val htUri = Uri.parse(url)

        return htNativeAds.loadView(R.drawable.pic_main_place_holder, htUri, remoteResUrl)
    }
}

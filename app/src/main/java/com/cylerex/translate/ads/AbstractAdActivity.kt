/*
 * Requests a native ad and an AdMob ad in one pass, wiring each loader to this activity as its
 * skip listener and to the subclass's alliance listener. The loaders that were created are kept in
 * a set so that onDestroy can destroy them. Subclasses supply the two unit IDs and the alliance
 * listener, and getLoaderByType lets them find a started loader later.
 */
package com.cylerex.translate.ads

import androidx.appcompat.app.AppCompatActivity

import com.zero.common.interfacz.OnSkipListener
import com.zero.common.interfacz.TAdAllianceListener

abstract class AbstractAdActivity : AppCompatActivity(), OnSkipListener {

    companion object {
        const val NATIVE_ONLY = "native_only"
        const val ADMOB_ONLY = "admob_only"
        const val NATIVE_PRIORITY = "native_priority"
        const val ADMOB_PRIORITY = "admob_priority"
    }

    private var loaderSet = mutableSetOf<AdLoader>()

    abstract val splashId: String
    abstract val splashNativeId: String

    protected fun getLoaderByType(type: AdService.LoaderType): AdLoader? {
        // Returns null before loadAd has run, or when no loader of that type was created. If
        // several match, the first in insertion order is returned.
        return loaderSet.find { it.type == type }
    }

    protected fun loadAd() {
        val application = application
        val loaderList = AdLoaderCreator.createAdLoader(application)

        // 1. 先请求原生广告，设置跳过监听、广告联盟监听，然后"加载广告"
        val nativeLoader = loaderList.find { it.type == AdService.LoaderType.NATIVE }
        nativeLoader?.setOnSkipListener(this)
        nativeLoader?.setTAdAllianceListener(getAdAlliance())
        nativeLoader?.loadAd(splashNativeId)

        // 2. 再请求admob的广告，设置跳过监听、广告联盟监听，然后"加载广告"
        val admobLoader = loaderList.find { it.type == AdService.LoaderType.ADMOB }
        admobLoader?.setOnSkipListener(this)
        admobLoader?.setTAdAllianceListener(getAdAlliance())
        admobLoader?.loadAd(splashId)

        // 3. 记录当前请求的loader，并在onDestroy中做相应的清理
        nativeLoader?.let { loaderSet.add(it) }
        admobLoader?.let { loaderSet.add(it) }
    }

    abstract fun getAdAlliance(): TAdAllianceListener

    override fun onDestroy() {
        super.onDestroy()
        // Destroys every loader that loadAd recorded. The set itself is not cleared.
        loaderSet.forEach { it.destroy() }
    }
}

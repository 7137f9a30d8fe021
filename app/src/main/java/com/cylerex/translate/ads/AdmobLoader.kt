/*
 * Splash ad loader of the ADMOB type that wraps a TSplashAd. Listeners are only stored by their
 * setters and are attached when loadAd builds the ad, so they must be set before loadAd. The built
 * ad is handed to a MaterialsHandler, which answers canShow, and destroy releases the ad.
 */
package com.cylerex.translate.ads

import android.app.Application
import android.content.Context
import com.cylerex.translate.reportEvent
import com.zero.common.bean.TAdRequestBody
import com.zero.common.interfacz.OnSkipListener
import com.zero.common.interfacz.TAdAllianceListener
import com.zero.mediation.ad.TSplashAd

internal class AdmobLoader(private val context: Context) : AdLoader {

    private var tSplashAd: TSplashAd? = null
    private var mtAdAllianceListener: TAdAllianceListener? = null
    private var mOnSkipListener: OnSkipListener? = null
    /**
     * type is a constant getter with no backing field, so it already returns ADMOB while this
     * field is being initialized.
     */
    override val materialsHandler: MaterialsHandler = MaterialsHandler(type)
    override fun setOnSkipListener(onSkipListener: OnSkipListener) {
        mOnSkipListener = onSkipListener
    }
    override fun setTAdAllianceListener(tAdAllianceListener: TAdAllianceListener) {
        mtAdAllianceListener = tAdAllianceListener
    }
    override val type: AdService.LoaderType
        get() = AdService.LoaderType.ADMOB

    override fun loadAd(unitId: String) {
        tSplashAd = TSplashAd(context, unitId)
        tSplashAd?.setRequestBody(
            TAdRequestBody.AdRequestBodyBuild().setAllianceListener(mtAdAllianceListener).build())
        tSplashAd?.setOnSkipListener(mOnSkipListener)
        tSplashAd?.loadAd()
        // The handler receives the ad after loading has started, and canShow relies on it.
        materialsHandler.splashAd = tSplashAd
        (context.applicationContext as? Application)?.reportEvent("AD_start_load_admob")
    }

    override fun canShow(): Boolean {
        return materialsHandler.canShow()
    }

    override fun destroy() {
        // Setting the reference to null makes a repeated destroy a no-op.
        tSplashAd?.onDestroy()
        tSplashAd = null
    }
}

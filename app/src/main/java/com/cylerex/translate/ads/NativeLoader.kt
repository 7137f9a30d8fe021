/*
 * Loads one native ad and passes its events on to a listener supplied by the caller. loadAd builds
 * a new TNativeAd whose request body carries an inner listener, and each callback forwards to
 * whatever listener is stored when it fires, so that listener may be set before or after loadAd.
 * The first loaded native info is kept here and in materialsHandler, which canShow reads, and
 * destroy frees the ad and that info.
 */
package com.cylerex.translate.ads

import android.app.Application
import android.content.Context
import com.cylerex.translate.reportEvent
import com.zero.common.bean.InterceptAdapter
import com.zero.common.bean.TAdErrorCode
import com.zero.common.bean.TAdNativeInfo
import com.zero.common.bean.TAdRequestBody
import com.zero.common.interfacz.OnSkipListener
import com.zero.common.interfacz.TAdAllianceListener
import com.zero.mediation.ad.TNativeAd

class NativeLoader constructor(private val context: Context) : AdLoader {
    /**
     * type here always gives NATIVE, so the handler checks nativeInfo.
     */
    override val materialsHandler: MaterialsHandler = MaterialsHandler(type)
    private var tNativeAd: TNativeAd? = null
    private var mNativeInfo: TAdNativeInfo? = null
    private var mtAdAllianceListener: TAdAllianceListener? = null
    private var mOnSkipListener: OnSkipListener? = null

    override fun setOnSkipListener(onSkipListener: OnSkipListener) {
        mOnSkipListener = onSkipListener
    }

    override fun setTAdAllianceListener(tAdAllianceListener: TAdAllianceListener) {
        mtAdAllianceListener = tAdAllianceListener
    }

    override fun loadAd(unitId: String) {
        tNativeAd = TNativeAd(context, unitId)
        tNativeAd?.setRequestBody(TAdRequestBody.AdRequestBodyBuild().setAllianceListener(object : TAdAllianceListener() {
            override fun onAllianceError(errorCode: TAdErrorCode?) {
                // Every callback below only forwards, and with no listener stored the event is
                // dropped.
                mtAdAllianceListener?.onAllianceError(errorCode)
            }

            override fun onShow() {
                mtAdAllianceListener?.onShow()
            }

            override fun onClicked() {
                mtAdAllianceListener?.onClicked()
            }

            override fun onClosed() {
                mtAdAllianceListener?.onClosed()
            }

            override fun onAllianceLoad() {
                mtAdAllianceListener?.onAllianceLoad()
            }

            override fun onAllianceLoad(tAdNativeInfos: List<TAdNativeInfo>?) {
                // Only the first item of a non-empty list is kept, while a null or empty list
                // leaves any earlier info in place but is still forwarded.
                if (!tAdNativeInfos.isNullOrEmpty()) {
                    mNativeInfo = tAdNativeInfos[0]
                    // The info is stored before forwarding, so a listener that calls canShow
                    // inside onAllianceLoad already sees it.
                    materialsHandler.nativeInfo = mNativeInfo
                }
                mtAdAllianceListener?.onAllianceLoad(tAdNativeInfos)
            }

            override fun onAllianceStart() {
                mtAdAllianceListener?.onAllianceStart()
            }

            override fun onClickIntercept(interceptAdapter: InterceptAdapter?) {
                mtAdAllianceListener?.onClickIntercept(interceptAdapter)
            }

            override fun onRewarded() {
                mtAdAllianceListener?.onRewarded()
            }
        }).build())
        // The start event is reported just after the load is requested, and only when the
        // application context is an Application.
        tNativeAd?.loadAd()
        (context.applicationContext as? Application)?.let { it.reportEvent("AD_start_load_native") }
    }

    override fun canShow(): Boolean {
        return materialsHandler.canShow()
    }

    override val type: AdService.LoaderType
        get() = AdService.LoaderType.NATIVE

    override fun destroy() {
        // The ad is destroyed before its info is released, and a second call does nothing because
        // both references are then null.
        tNativeAd?.onDestroy()
        tNativeAd = null
        mNativeInfo?.release()
        mNativeInfo = null
    }
}

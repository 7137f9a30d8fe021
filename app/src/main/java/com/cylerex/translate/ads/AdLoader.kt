/*
 * Contract for one splash ad source: it loads an ad by unit id, takes listeners, reports whether
 * an ad can show, and releases itself.
 */
package com.cylerex.translate.ads

import com.zero.common.interfacz.OnSkipListener
import com.zero.common.interfacz.TAdAllianceListener

interface AdLoader {
    val type: AdService.LoaderType
    val materialsHandler: MaterialsHandler
    fun loadAd(unitId: String)
    fun setTAdAllianceListener(tAdAllianceListener: TAdAllianceListener)
    fun setOnSkipListener(onSkipListener: OnSkipListener)
    fun destroy()
    fun canShow(): Boolean
}

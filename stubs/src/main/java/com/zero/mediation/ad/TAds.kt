// Stand-in for the maker's ad SDK (com.zero), not in the repo: the splash (full-screen) ad and the
// native ad. Loads answer through stubs.ads.AdStandIn with an ad named after the placement.
package com.zero.mediation.ad

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zero.common.bean.TAdErrorCode
import com.zero.common.bean.TAdNativeInfo
import com.zero.common.bean.TAdRequestBody
import com.zero.common.interfacz.OnSkipListener
import com.zero.common.widget.WrapTadView
import stubs.ads.AdStandIn

class TSplashAd(private val context: Context, private val unitId: String) {
    private var body: TAdRequestBody? = null
    private var skipListener: OnSkipListener? = null
    private var loaded = false
    private var shown = false

    fun setRequestBody(body: TAdRequestBody?) {
        this.body = body
    }

    fun setOnSkipListener(listener: OnSkipListener?) {
        skipListener = listener
    }

    fun loadAd() = AdStandIn.load(unitId) { filled ->
        val listener = body?.allianceListener
        if (filled) {
            loaded = true
            listener?.onAllianceLoad()
        } else listener?.onAllianceError(TAdErrorCode(1, "no fill for $unitId"))
    }

    fun canShow() = loaded && !shown

    /** Shows the ad in [view]: a tap on it is a click, on Skip a skip; after 5 s its time is up. */
    fun showAd(view: WrapTadView) {
        shown = true
        val listener = body?.allianceListener
        val skip = skipListener
        val ended = Runnable { skip?.onTimeReach() }
        val handler = Handler(Looper.getMainLooper())
        view.removeAllViews()
        view.addView(LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(66, 133, 244))
            addView(TextView(context).apply {
                text = AdStandIn.title(unitId); textSize = 24f; gravity = Gravity.CENTER; setTextColor(Color.WHITE)
                setOnClickListener { handler.removeCallbacks(ended); listener?.onClicked() }
            }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(TextView(context).apply {
                text = "Skip"; textSize = 18f; gravity = Gravity.CENTER; setTextColor(Color.WHITE)
                setOnClickListener { handler.removeCallbacks(ended); skip?.onClick() }
            })
        })
        listener?.onShow()
        handler.postDelayed(ended, 5000)
    }

    fun onDestroy() {
        body = null
        skipListener = null
        loaded = false
    }
}

class TNativeAd(private val context: Context, private val unitId: String) {
    private var body: TAdRequestBody? = null

    fun setRequestBody(body: TAdRequestBody?) {
        this.body = body
    }

    fun loadAd() = AdStandIn.load(unitId) { filled ->
        val listener = body?.allianceListener ?: return@load
        if (filled) {
            val icon = TAdNativeInfo.Image(ColorDrawable(Color.rgb(255, 152, 0)), null)
            listener.onAllianceLoad(mutableListOf(TAdNativeInfo(AdStandIn.title(unitId), "A native ad in placement $unitId", icon, listener)))
        } else listener.onAllianceError(TAdErrorCode(1, "no fill for $unitId"))
    }

    fun onDestroy() {
        body = null
    }
}

/*
 * Builds one ad view: it inflates the ad layout under a fixed Material theme, shows a remote or
 * bundled image, sends image taps to a store and logs them, and signals closing by local
 * broadcast.
 */
package com.cylerex.translate.htads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.cylerex.translate.ads.R
import com.cylerex.translate.common.startGooglePlay
import com.cylerex.translate.common.startWebAppMarket
import com.cylerex.translate.htads.log.MA_CUSTOM_BOTTOM_AD
import com.cylerex.translate.htads.log.logEventByBroadcast

class HtNativeAds(private val context: Context) {

    /**
     * resId is shown alone when imageUrl is null or empty; otherwise it is Glide's placeholder
     * while the remote image loads.
     */
    fun loadView(resId: Int, uri: Uri, imageUrl: String? = null): View {
        val context = ContextThemeWrapper(context, R.style.Theme_MaterialComponents_NoActionBar)
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.ht_native_ad, null)

        val adImage = view.findViewById<ImageView>(R.id.iv_ad)
        val ibClose = view.findViewById<View>(R.id.ib_close_ad)

        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(adImage)
                .load(imageUrl)
                .placeholder(resId)
                .into(adImage)
        } else {
            adImage.setImageResource(resId)
        }
        adImage.setOnClickListener {
            // The web market is the fallback only when startGooglePlay returns false; the event is
            // logged either way.
            if (!it.context.startGooglePlay(uri)) {
                it.context.startWebAppMarket(uri)
            }
            it.context.logEventByBroadcast(MA_CUSTOM_BOTTOM_AD)
        }
        // Closing only sends BROAD_CLOSE_AD within the process; whoever holds the view must listen
        // and remove it.
        ibClose.setOnClickListener {
            LocalBroadcastManager.getInstance(it.context)
                .sendBroadcast(Intent(BROAD_CLOSE_AD))
        }
        return view
    }
}

/*
 * Reports analytics events by local broadcast: constants name the events and intent keys, and one
 * Context extension packs an event id and optional parameters into an ACTION_DATA_ANALYSIS intent
 * for an in-process receiver.
 */
package com.cylerex.translate.htads.log

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

const val AD_PRO_CLICK = "AD_pro_click"
const val AD_PRO_REQUEST = "AD_pro_request"
const val AD_PRO_DISPLAY = "AD_pro_display"
const val MA_CUSTOM_BOTTOM_AD = "MA_custom_bottom_ad"

private const val ACTION_DATA_ANALYSIS = "ACTION_DATA_ANALYSIS"
private const val EXTRA_EVENT_ID = "EXTRA_EVENT_ID"
private const val EXTRA_EVENT_PARAMS = "EXTRA_EVENT_PARAMS"

/**
 * Uses applicationContext, so any Context, such as a view's, can call it.
 */
fun Context.logEventByBroadcast(eventId: String, params: HashMap<String, String>? = null) {
    LocalBroadcastManager.getInstance(applicationContext)
        .sendBroadcast(
            Intent(ACTION_DATA_ANALYSIS)
                .putExtra(EXTRA_EVENT_ID, eventId)
                .putExtra(EXTRA_EVENT_PARAMS, params)
        )
}

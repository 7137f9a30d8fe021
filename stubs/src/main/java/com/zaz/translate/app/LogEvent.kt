// Stand-in for the maker's analytics forwarder (com.zaz.translate.app), which is not in the repo:
// it hands each event to Flurry analytics, the served SDK.
package com.zaz.translate.app

import android.app.Application
import android.content.Context
import com.flurry.android.FlurryAgent

fun Application.logEvent(context: Context, eventId: String, params: HashMap<String, String> = HashMap()) {
    FlurryAgent.logEvent(eventId, params)
}

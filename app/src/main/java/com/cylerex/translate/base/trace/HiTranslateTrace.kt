/*
 * Routes analytics events to in-process listeners by wrapping an event id and optional string
 * params in an ACTION_DATA_ANALYSIS intent sent through LocalBroadcastManager on the app context.
 * Both overloads build the same intent shape; the first also writes to logcat and builds a
 * one-entry map itself.
 */
package com.cylerex.translate.base.trace

import android.content.Intent
import android.util.Log
import androidx.annotation.RestrictTo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cylerex.translate.base.BaseApp
import com.cylerex.translate.base.utils.ACTION_DATA_ANALYSIS
import com.cylerex.translate.base.utils.EXTRA_EVENT_ID
import com.cylerex.translate.base.utils.EXTRA_EVENT_PARAMS

@RestrictTo(RestrictTo.Scope.LIBRARY)
object HiTranslateTrace {

    fun logEvent(eventName: String, key: String?, value: String?) {
        Log.d( "hitranslation_event","event:$eventName key:$key value:$value")
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(BaseApp.appContext)
        val intent = Intent(ACTION_DATA_ANALYSIS)
        intent.putExtra(EXTRA_EVENT_ID, eventName)
        // Params are attached only when both key and value are non-null; otherwise the event goes
        // out with its id alone.
        key?.let { it ->
            value?.let {
                // For example, key "lang" and value "en" give a params map of {lang=en}.
                val params = HashMap<String, String>()
                params[key] = value
                intent.putExtra(EXTRA_EVENT_PARAMS, params)
            }
        }
        // Delivery is asynchronous; receivers registered with this LocalBroadcastManager run later
        // on the main thread.
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Sends the caller's map as given.
     */
    fun logEvent(eventName: String, map: HashMap<String, String>) {
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(BaseApp.appContext)
        val intent = Intent(ACTION_DATA_ANALYSIS)
        intent.putExtra(EXTRA_EVENT_ID, eventName)
        // HashMap goes in as a Serializable extra, so receivers read it back with
        // getSerializableExtra.
        intent.putExtra(EXTRA_EVENT_PARAMS, map)
        localBroadcastManager.sendBroadcast(intent)
    }



}

/*
 * Sends analytics events to BaseApp.traceEvent as an optional key/value pair or a map, and drops
 * each event while ActivityManager reports a monkey test run.
 */
package com.cylerex.translate.base.utils

import android.app.ActivityManager
import com.cylerex.translate.base.BaseApp

/**
 * 埋点事件
 */
const val ACTION_DATA_ANALYSIS = "ACTION_DATA_ANALYSIS"
const val EXTRA_EVENT_ID = "EXTRA_EVENT_ID"
const val EXTRA_EVENT_PARAMS = "EXTRA_EVENT_PARAMS"

/**
 * Generates overloads for Java callers.
 */
@JvmOverloads
//在这里做一些逻辑处理
fun logEvent(eventName: String, key: String?=null, value: String?=null) {
    if(!ActivityManager.isUserAMonkey()) BaseApp.traceEvent.logEvent(eventName, key, value)
}

fun logEvent(eventName: String, map: HashMap<String, String>) {
    if(!ActivityManager.isUserAMonkey()) BaseApp.traceEvent.logEvent(eventName, map)
}

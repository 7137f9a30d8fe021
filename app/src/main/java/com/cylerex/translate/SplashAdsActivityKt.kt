/*
 * Lets any Application report an event through logEvent with its own context, defaulting to an
 * empty parameter map.
 */
@file:JvmName("SplashAdsActivityKt")

package com.cylerex.translate

import android.app.Application

import com.zaz.translate.app.logEvent

import java.util.HashMap

fun Application.reportEvent(eventId: String, params: HashMap<String, String> = HashMap()) {
    this.logEvent(applicationContext, eventId, params)
}

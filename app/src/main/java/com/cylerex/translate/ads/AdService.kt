/*
 * Contract for the ad service: it wraps a main intent into an intent for a splash activity and
 * supplies ad loaders, with enums naming loader kinds and ad ordering choices.
 */
package com.cylerex.translate.ads

import android.content.Context
import android.content.Intent

interface AdService : IService{

    companion object {
        /**
         * Extra key under which the main intent is stored in the splash intent.
         */
        const val MAIN_INTENT = "main_intent"
    }

    fun requestSplashActivity(context: Context, mainIntent: Intent, clz: Class<out AbstractAdSplashActivity>): Intent

    fun getAdLoaders(context: Context): Set<AdLoader>

    enum class LoaderType {
        NATIVE,
        ADMOB,
    }
    enum class ADType {
        NATIVE_ONLY,
        ADMOB_ONLY,
        NATIVE_PRIORITY,
        ADMOB_PRIORITY,
    }
}

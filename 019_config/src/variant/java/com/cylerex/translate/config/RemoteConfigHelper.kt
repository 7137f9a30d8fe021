/*
 * Holds one lazily created Firebase Remote Config instance shared by every caller. The instance is
 * set up with a 60-second minimum fetch interval and defaults from an XML resource. remoteConfig
 * returns null if setup throws, which lets the callers in RemoteConfig.kt fall back to Flurry.
 * fetch pulls and activates new values, and getPrioritys splits a comma-separated setting into a
 * list.
 */
package com.cylerex.translate.config

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Firebase RemoteConfig 的访问封装
 */
object RemoteConfigHelper {
    val ADMOB_APPID = "admob_appid"
    const val ADMOB_PLACEMENTID_HOME_BOTTOM = "placementID_settingBottom_admob_native"
    const val ADMOB_PLACEMENTID_HOME_REWARDEDVIDEO = "placementID_home_RewardedVideo_admob"
    var COLLINS_ACCESS_KEY = "collins_access_key"
    var TRANSLATOR_CONFIG = "translator_config"
    val AD_CONFIGS = "ad_configs"
    val APP_VERSION = "app_version"
    var GUARANTEED_ADVERTISING_URL = "guaranteed_advertising_url"//强制推广
    /**
     * Firebase will not fetch from the server more often than once per 60 seconds.
     */
    private const val CACHE_EXPIRATION = 60L * 1L // 最小拉取间隔，单位秒
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    private fun initRemoteConfig(context: Context): FirebaseRemoteConfig {
        // The Firebase app is initialised before getInstance is requested.
        FirebaseApp.initializeApp(context)
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(CACHE_EXPIRATION)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        return mFirebaseRemoteConfig
    }

    fun remoteConfig(context: Context): FirebaseRemoteConfig? {
        var config: FirebaseRemoteConfig? = null
        try {
            if (mFirebaseRemoteConfig == null) {
                mFirebaseRemoteConfig = initRemoteConfig(context)
            }
            config = mFirebaseRemoteConfig
        } catch (e: Exception) {
            config = null
        }
        return config
    }

    fun fetch(context: Context, onCompleteListener: ((Boolean) -> Unit)? = null) {
        // fetchAndActivate makes fetched values visible to later reads. The optional callback only
        // receives whether the task succeeded.
        remoteConfig(context)?.fetchAndActivate()?.addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(it: Task<Boolean>) {
                onCompleteListener?.invoke(it.isSuccessful)
            }
        })
    }

    fun getString(context: Context, key: String): String? {
        return remoteConfig(context)?.getString(key)
    }

    fun getLong(context: Context, key: String): Long? {
        return remoteConfig(context)?.getLong(key)
    }

    /**
     * Spaces are removed and the text is split on commas, so " a, b ,c" gives [a, b, c]. Empty
     * input gives null, and "a,,b" keeps an empty middle entry.
     */
    fun getPrioritys(priority: String): List<String>? {
        if (TextUtils.isEmpty(priority)) {
            return null
        }
        var prioritys = priority.replace(" ", "")
        return prioritys.split(",")
    }
}

/*
 * Keeps the process-wide Firebase Remote Config handle, key names, and helpers that read or fetch
 * values. The first remoteConfig call applies a 60-second minimum fetch interval and the XML
 * defaults, then sets isInit, so later calls just return the shared instance. fetch and the
 * getters all go through remoteConfig, so any of them may do this setup.
 */
package com.cylerex.translate.config

import android.content.Context
import android.text.TextUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigHelper {

    var COLLINS_ACCESS_KEY = "collins_access_key"

    var TRANSLATOR_CONFIG = "translator_config"

    /**
     * 个人保障广告-贴片
     */
    var GUARANTEED_ADVERTISING_URL = "guaranteed_advertising_url"

    val AD_CONFIGS = "ad_configs"
    val APP_VERSION = "app_version"
    val ADMOB_APPID = "admob_appid"
    /**
     * Set only after settings and defaults are requested. If initialization throws, it stays false
     * and the next call retries.
     */
    private var isInit = false

    const val ADMOB_PLACEMENTID_HOME_BOTTOM = "placementID_settingBottom_admob_native"

    /**
     * 首页激励视频
     */
    const val ADMOB_PLACEMENTID_HOME_REWARDEDVIDEO = "placementID_home_RewardedVideo_admob"
    /**
     * Measured in seconds; within this interval after a fetch, Firebase serves cached values.
     */
    private val CACHE_EXPIRATION: Long = 60 //second

    private fun initRemoteConfig(context: Context): FirebaseRemoteConfig {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(CACHE_EXPIRATION)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        isInit = true
        return mFirebaseRemoteConfig
    }

    fun remoteConfig(context: Context): FirebaseRemoteConfig? {
        var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
        try {
            mFirebaseRemoteConfig = if (isInit) {
                FirebaseRemoteConfig.getInstance()
            } else {
                initRemoteConfig(context)
            }
        } catch (e: Exception) {
            e.message.toString()
        }
        return mFirebaseRemoteConfig
    }

    /**
     * 拉取和激活配置
     */
    fun fetch(context: Context, onCompleteListener: ((isSuccessful: Boolean) -> Unit)? = null) {
        // With no instance, the listener is never invoked.
        val mFirebaseRemoteConfig = remoteConfig(context) ?: return
        mFirebaseRemoteConfig.fetchAndActivate()?.addOnCompleteListener {
            onCompleteListener?.invoke(it.isSuccessful)
        }
    }

    fun getString(context: Context, key: String): String? {
        return remoteConfig(context)?.getString(key)
    }

    fun getLong(context: Context, key: String): Long? {
        return remoteConfig(context)?.getLong(key)
    }


    /**
     * Strips all spaces and splits on commas: "a, b,c" gives [a, b, c], and a string without
     * commas gives a one-element list.
     */
    fun getPrioritys(priority: String): List<String>? {
        if (TextUtils.isEmpty(priority)) {
            return null
        }
        val priorityNew = priority.replace(" ", "")
        return priorityNew.split(",")
    }
}

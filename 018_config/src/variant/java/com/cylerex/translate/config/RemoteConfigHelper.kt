/*
 * Holds the single FirebaseRemoteConfig instance used by the config readers. initRemoteConfig
 * creates it with a 60-second minimum fetch interval and XML defaults. Until that runs,
 * remoteConfig returns null, fetch does nothing, and getString and getLong return null. The
 * context parameters are not used for lookup, so every caller gets the same stored instance.
 */
package com.cylerex.translate.config

import android.content.Context
import android.text.TextUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * FireBase配置帮助类
 */
object RemoteConfigHelper {
    val AD_CONFIGS = "ad_configs"
    val ADMOB_APPID = "admob_appid"
    const val ADMOB_PLACEMENTID_HOME_BOTTOM = "placementID_settingBottom_admob_native"
    const val ADMOB_PLACEMENTID_HOME_REWARDEDVIDEO = "placementID_home_RewardedVideo_admob"
    val APP_VERSION = "app_version"
    var TRANSLATOR_CONFIG:String = "translator_config"
    var COLLINS_ACCESS_KEY:String = "collins_access_key"
    var GUARANTEED_ADVERTISING_URL:String = "guaranteed_advertising_url"

    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    /**
     * In seconds. fetchAndActivate calls made closer together than this interval are answered from
     * the cached values.
     */
    private const val CACHE_EXPIRATION = 60L

    internal fun initRemoteConfig(context: Context) {
        FirebaseApp.initializeApp(context)
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(CACHE_EXPIRATION)
            .build()
        // Both settings calls are asynchronous and are not awaited, so reads made right after init
        // may run before they apply.
        mFirebaseRemoteConfig?.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    fun remoteConfig(context: Context): FirebaseRemoteConfig? {
        return mFirebaseRemoteConfig
    }

    internal fun fetch(context: Context) {
        remoteConfig(context)?.run {
            // The returned task is not observed, so the outcome of the fetch is ignored here.
            fetchAndActivate()//拉取数据并改变变量值
        }
    }

    internal fun getString(context: Context, key: String): String? {
        return remoteConfig(context)?.getString(key)
    }

    internal fun getLong(context: Context, key: String): Long? {
        return remoteConfig(context)?.getLong(key)
    }

    ///去掉空格后按逗号拆分priority配置
    fun getPrioritys(priority: String): List<String>? {
        // Example: "a, b,c" gives ["a", "b", "c"], and "" gives null. A trailing comma yields an
        // empty last entry.
        return if (TextUtils.isEmpty(priority)) {
            null
        } else {
            priority.replace(" ", "").split(",")
        }
    }
}

/*
 * Wraps Firebase Remote Config: it initializes the Firebase app and a Remote Config instance with
 * a short minimum fetch interval and XML defaults. Its lookups return null when that setup throws.
 * The readers in RemoteConfig.kt use remoteConfig() to choose between Firebase and Flurry, and
 * call fetch() when a value is missing. It also holds key names for ad and translator settings and
 * splits comma-separated priority lists.
 */
package com.cylerex.translate.config

import android.content.Context
import android.text.TextUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigHelper {
    /**
     * Minimum fetch interval in seconds, passed to the Firebase settings builder.
     */
    private const val CACHE_EXPIRATION = 60L
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    val AD_CONFIGS = "ad_configs" //广告配置
    const val ADMOB_PLACEMENTID_HOME_REWARDEDVIDEO = "placementID_home_RewardedVideo_admob" //广告ID:admob 激励视频
    const val ADMOB_PLACEMENTID_HOME_BOTTOM = "placementID_settingBottom_admob_native" //广告ID:admob 原生广告
    val ADMOB_APPID = "admob_appid" //广告ID:admob appId
    val APP_VERSION = "app_version" //APP版本
    var COLLINS_ACCESS_KEY = "collins_access_key" //柯林斯Key
    var TRANSLATOR_CONFIG = "translator_config" //翻译机的接口优先级
    var GUARANTEED_ADVERTISING_URL = "guaranteed_advertising_url"//保底ICON推荐

    /**
     * Values from remote_config_defaults apply until a fetch is activated. The settings and
     * defaults calls are asynchronous and nothing here waits for them.
     */
    private fun initRemoteConfig(context: Context): FirebaseRemoteConfig {
        FirebaseApp.initializeApp(context)
        val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(CACHE_EXPIRATION)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        return mFirebaseRemoteConfig
    }

    /**
     * Any exception during setup gives null, which callers treat as Firebase being unavailable and
     * answer from Flurry instead.
     */
    fun remoteConfig(context: Context): FirebaseRemoteConfig? {
        return try {
            mFirebaseRemoteConfig ?: initRemoteConfig(context)
        } catch (e: Exception) {
            e.message.toString()
            null
        }
    }

    /**
     * fetchAndActivate makes fetched values visible to the getters once it completes, and no
     * caller waits for that.
     */
    fun fetch(context: Context) {
        remoteConfig(context)?.apply {
            val task = fetchAndActivate()
            // Completion result is ignored
            task?.addOnCompleteListener {
            }
        }
    }

    fun getString(context: Context, key: String): String? = remoteConfig(context)?.getString(key)

    fun getLong(context: Context, key: String): Long? = remoteConfig(context)?.getLong(key)

    //获取多个配置，用逗号分割
    fun getPrioritys(priority: String): List<String>? {
        // Empty input gives null. Otherwise spaces are removed and the text is split on commas, so
        // "a, b,c" becomes [a, b, c].
        if (TextUtils.isEmpty(priority)) return null
        val prioritys = priority.replace(" ", "")
        return prioritys.split(",")
    }

}

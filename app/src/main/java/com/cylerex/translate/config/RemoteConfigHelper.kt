/*
 * Holds the app's single Firebase Remote Config instance and wraps its setup, fetching and reads.
 * initRemoteConfig must be called first; until then remoteConfig, fetch and the getters return
 * null. The context arguments play no part in finding the instance.
 */
package com.cylerex.translate.config

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

object RemoteConfigHelper {

    val AD_CONFIGS = "ad_configs"
    const val ADMOB_PLACEMENTID_HOME_BOTTOM = "placementID_settingBottom_admob_native"

    const val ADMOB_PLACEMENTID_HOME_REWARDEDVIDEO = "placementID_home_RewardedVideo_admob"
    val ADMOB_APPID = "admob_appid"
    val APP_VERSION = "app_version"
    var COLLINS_ACCESS_KEY="collins_access_key"
    var TRANSLATOR_CONFIG= "translator_config"
    var GUARANTEED_ADVERTISING_URL="guaranteed_advertising_url"

    private var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

    // In seconds.
    private val CACHE_EXPIRATION: Long = 60

    internal fun initRemoteConfig(context: Context) {
        // Settings are left at their defaults. In-app defaults come from the
        // remote_config_defaults XML resource, so reads return those values before any fetch has
        // been activated.
        FirebaseApp.initializeApp(context)
        mFirebaseRemoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings { }

        mFirebaseRemoteConfig?.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    internal fun remoteConfig(context: Context): FirebaseRemoteConfig? {
        return mFirebaseRemoteConfig
    }

    /**
     * fetchAndActivate makes fetched values readable at once. The optional listener gets true only
     * when the task succeeded, and the task is also returned so callers can observe it.
     */
    internal fun fetch(context: Context, onCompleteListener: ((Boolean) -> Unit)? = null): Task<Boolean>? {
        val remoteConfig = remoteConfig(context)
        return remoteConfig?.fetchAndActivate( )
            ?.addOnCompleteListener { onCompleteListener?.invoke(it.isSuccessful) }

    }
    /**
     * 获取字符串类型配置值
     */
    internal fun getString(context: Context, key: String): String? {
        val remoteConfig = remoteConfig(context)
        return remoteConfig?.getString(key)
    }

    /**
     * 获取Long类型配置值
     */
    internal fun getLong(context: Context, key: String): Long? {
        val remoteConfig = remoteConfig(context)
        return remoteConfig?.getLong(key)
    }

    /**
     * 解析字符串列表
     */
    fun getPrioritys(priority: String): List<String>? {
        // Spaces are removed everywhere before splitting, so " facebook,admob " gives [facebook,
        // admob]. An empty string gives null, not an empty list.
        if (TextUtils.isEmpty(priority)) {
            return null
        }
        //priority=" facebook,admob "
        return priority.replace(" ", "").split(",")
    }
}

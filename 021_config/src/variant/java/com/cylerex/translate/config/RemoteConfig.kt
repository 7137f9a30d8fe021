/*
 * Defines remote-config key names and Context readers that ask Firebase Remote Config through
 * RemoteConfigHelper first, then Flurry Config when Firebase gives nothing. When a string or long
 * lookup ends with no usable value, both providers are told to fetch, so the value may appear on a
 * later call. silenceDate derives a deadline from a first-setup time kept in shared preferences.
 */
package com.cylerex.translate.config

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import com.flurry.android.FlurryConfig
import com.cylerex.translate.kv.KeyValue
import android.text.TextUtils

const val KEY_SETTING_OFFLINE_TRANSLATE_SWITCH = "setting_offline_translate_switch"

const val KEY_GUIDE_USER_REFERENCE_ENABLED = "guide_user_reference_enabled"

const val SERVER_SUBSCRIPTION_KEY = "server_subscription_key"

const val SERVER_SUBSCRIPTION_SECRET = "server_subscription_secret"
/**
 *  Google 订阅 key
 */
const val GOOGLE_SUBSCRIPTION_KEY = "google_subscription_key"

/**
 *  微软订阅key
 */
const val MICROSOFT_SUBSCRIPTION_KEY = "microsoft_subscription_key"

/**
 *  YD 翻译平台 key
 */
const val TRANSLATOR_YANDEX = "translator_yandex"


const val   OFFLINE_TRANSLATE_LIMIT_DATE = "offline_translate_limit_date"

const val   AD_LIMIT_DATE="ad_limit_date"

const val APP_VERSION = "app_version"

const val SILENCE_DAYS="silence_days"

/**
 * A null or empty Firebase string counts as missing. A fetch starts only if Flurry also returns
 * null, so an empty Flurry value is returned without a fetch.
 */
fun Context.getStringFromRemoteConfig(key: String): String? {
    var value = RemoteConfigHelper.remoteConfig(this)?.getString(key)
    if (TextUtils.isEmpty(value)) {
        //如果firebase Remote config中获取失败则再从flurry的remote config中获取
        value = FlurryConfig.getInstance().getString(key, null)
    }
    if (value == null) {
        fetchConfig()
    }
    return value
}

fun Context.getLongFromRemoteConfig(key: String): Long? {
    val firebaseRemoteConfig = RemoteConfigHelper.remoteConfig(this)
    var value = firebaseRemoteConfig?.getLong(key)
    // Firebase getLong yields a primitive, so this branch runs only when no Firebase instance
    // could be obtained; -1 then marks a Flurry miss.
    if (value == null) {
        //如果firebase Remote config中获取失败则再从flurry的remote config中获取
        value = FlurryConfig.getInstance().getLong(key, -1)
    }
    if (value == -1L) {
        fetchConfig()
    }
    return value
}

fun Context.getBooleanFromRemoteConfig(key: String): Boolean? {
    val firebaseRemoteConfig = RemoteConfigHelper.remoteConfig(this)
    var value = firebaseRemoteConfig?.getBoolean(key)
    // Flurry is asked only when Firebase is unavailable, a miss becomes false, and no fetch is
    // started.
    if (value == null) {
        //如果firebase Remote config中获取失败则再从flurry的remote config中获取
        value = FlurryConfig.getInstance().getBoolean(key, false)
    }
    return value
}

private fun Context.fetchConfig() {
    // Skipped while offline or while the UI is driven by the monkey test tool.
    if (isNetworkConnected() && !ActivityManager.isUserAMonkey()) {
        FlurryConfig.getInstance().fetchConfig()
        RemoteConfigHelper.fetch(applicationContext)
    }
}

/**
 * 检查是否有连接
 */
private fun Context.isNetworkConnected(): Boolean {
    val cm = this
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val ni = cm.activeNetworkInfo
    // activeNetworkInfo is null when there is no default network, which counts as disconnected.
    return ni?.isAvailable == true && ni.isConnected
}

const val ADMOB_PLACEMENT_ID_HOME = "placementID_homeList_admob_native"

const val AUDIENCE_PLACEMENT_ID_HOME = "placementID_homeList_facebook"

const val KEY_CUSTOM_AD_URL = "key_custom_ad_url"

/**
 * The first call stores the current time; later calls reuse it. With defaultDays 30 the result is
 * that time plus 2,592,000,000 ms. Under the monkey tool nothing is read or saved, so each call
 * starts from the current time.
 */
fun silenceDate(defaultDays:Int=30):Long {
    val KEY_FIRST_SET_UP_DATE = "key_first_set_up_date"
    val firstTime =
        if (ActivityManager.isUserAMonkey()) null else KeyValue.defaultSharedPrefer()
            ?.getLong(KEY_FIRST_SET_UP_DATE, -1L)
    var firstLaunchTime = firstTime ?: -1L
    if (firstLaunchTime == -1L) {
        firstLaunchTime = System.currentTimeMillis()
        if (!ActivityManager.isUserAMonkey()) {
            KeyValue.defaultSharedPrefer()?.edit()?.putLong(KEY_FIRST_SET_UP_DATE, firstLaunchTime)
                ?.apply()
        }
    }
   return firstLaunchTime+ 24 * 60 * 60 * 1000L * defaultDays
}

/*
 * Reads remote configuration values, trying Firebase Remote Config through RemoteConfigHelper
 * first and Flurry Config second. When a string or long lookup comes back without a value, both
 * sources are asked to fetch so that later reads can see fresh values. The fetch happens only when
 * a network is up and no monkey test is running. It also keeps a first-launch time in MMKV to work
 * out when the silence period ends.
 */
package com.cylerex.translate.config

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.flurry.android.FlurryConfig
import com.tencent.mmkv.MMKV

const val KEY_SETTING_OFFLINE_TRANSLATE_SWITCH = "setting_offline_translate_switch" // 离线翻译开关 true  false
const val KEY_GUIDE_USER_REFERENCE_ENABLED = "guide_user_reference_enabled"
const val SERVER_SUBSCRIPTION_KEY = "server_subscription_key"
const val SERVER_SUBSCRIPTION_SECRET = "server_subscription_secret"
const val GOOGLE_SUBSCRIPTION_KEY = "google_subscription_key"
const val MICROSOFT_SUBSCRIPTION_KEY = "microsoft_subscription_key"
const val TRANSLATOR_YANDEX = "translator_yandex"
const val OFFLINE_TRANSLATE_LIMIT_DATE = "offline_translate_limit_date" // 离线包截止到该日期
const val AD_LIMIT_DATE = "ad_limit_date" // 广告截止到该日期
const val APP_VERSION = "app_version" //app版本号
const val SILENCE_DAYS = "silence_days" //广告最初多少天静默


/**
 * An empty Firebase string falls through to Flurry, and Firebase gives an empty string for a key
 * it does not know. A fetch starts only when Flurry also returns its null default, and the null is
 * still returned to the caller.
 */
fun Context.getStringFromRemoteConfig(key: String): String? {
    val remoteConfig = RemoteConfigHelper.remoteConfig(this)
    var value: String? = remoteConfig?.getString(key)
    if (TextUtils.isEmpty(value)) {
        value = FlurryConfig.getInstance().getString(key, null)
    }
    if (value == null) {
        fetchConfig()
    }
    return value
}

/**
 * When Firebase is unavailable, the Flurry default of -1 marks a missing value and starts a fetch.
 * The value is still returned unchanged.
 */
fun Context.getLongFromRemoteConfig(key: String): Long? {
    val remoteConfig = RemoteConfigHelper.remoteConfig(this)
    val value: Long =
        if (remoteConfig != null) remoteConfig.getLong(key) else FlurryConfig.getInstance()
            .getLong(key, -1)
    if (value == -1L) {
        fetchConfig()
    }
    return value
}

/**
 * Unlike the string and long readers, this never starts a fetch, and a missing Flurry value reads
 * as false.
 */
fun Context.getBooleanFromRemoteConfig(key: String): Boolean? {
    val remoteConfig = RemoteConfigHelper.remoteConfig(this)
    return if (remoteConfig != null) remoteConfig.getBoolean(key) else FlurryConfig.getInstance()
        .getBoolean(key, false)
}

/**
 * The first call stores the current time under a fixed MMKV key, and every call returns that
 * stored time plus defaultDays days. For example, 30 days adds 86,400,000 × 30 = 2,592,000,000 ms.
 */
fun silenceDate(defaultDays: Int = 30): Long {
    val key = "key_first_set_up_date"
    var firstSetUpDate = MMKV.defaultMMKV().decodeLong(key, -1)
    if (firstSetUpDate == -1L) {
        firstSetUpDate = System.currentTimeMillis()
        MMKV.defaultMMKV().encode(key, firstSetUpDate)
    }
    return firstSetUpDate + 24 * 60 * 60 * 1000L * defaultDays
}

/**
 * Both fetches start without being awaited, so their results only affect later reads.
 */
private fun Context.fetchConfig() {
    if (isNetworkConnected() && !ActivityManager.isUserAMonkey()) {
        FlurryConfig.getInstance().fetchConfig()
        RemoteConfigHelper.fetch(applicationContext)
    }
}

/**
 * Returns false when there is no active network, or when it is unavailable or not connected.
 */
private fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val net = connectivityManager.activeNetworkInfo
    return ((net != null) && (net.isAvailable) && (net.isConnected))
}

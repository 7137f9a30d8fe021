/*
 * Reads remote settings by key, trying Firebase Remote Config through RemoteConfigHelper first and
 * Flurry Config second. When the string or long lookup finds no value, a background refresh of
 * both sources is started, but only with a network and outside monkey testing. The refreshed
 * values only help later calls. silenceDate separately stores the first-launch time in shared
 * preferences and adds a number of days to it.
 */
package com.cylerex.translate.config

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.flurry.android.FlurryConfig
import com.cylerex.translate.kv.KeyValue

/**
 * 以下为使用RemoteConfig
 */
const val KEY_SETTING_OFFLINE_TRANSLATE_SWITCH = "setting_offline_translate_switch"
const val KEY_GUIDE_USER_REFERENCE_ENABLED = "guide_user_reference_enabled"
const val SERVER_SUBSCRIPTION_KEY = "server_subscription_key"
const val SERVER_SUBSCRIPTION_SECRET = "server_subscription_secret"
const val GOOGLE_SUBSCRIPTION_KEY = "google_subscription_key"
const val MICROSOFT_SUBSCRIPTION_KEY = "microsoft_subscription_key"
const val TRANSLATOR_YANDEX = "translator_yandex"
const val OFFLINE_TRANSLATE_LIMIT_DATE = "offline_translate_limit_date"//离线翻译到期
const val AD_LIMIT_DATE = "ad_limit_date"//广告到期
const val APP_VERSION = "app_version"//版本控制
const val SILENCE_DAYS = "silence_days"
const val ADMOB_PLACEMENT_ID_HOME = "placementID_homeList_admob_native"
const val AUDIENCE_PLACEMENT_ID_HOME = "placementID_homeList_facebook"
const val KEY_CUSTOM_AD_URL = "key_custom_ad_url"

/**
 * 计算首次启动日期加上沉默天数后的时间戳
 */
fun silenceDate(defaultDays: Int = 30): Long {
    val firstKey = "key_first_set_up_date"
    // Under monkey testing the stored value is never read, so the call acts as a first launch.
    val firstSetUpDate = (if (ActivityManager.isUserAMonkey()) null else KeyValue.defaultSharedPrefer()?.getLong(firstKey, -1))
        ?: -1
    var localDate = 0L
    // On first launch, now is stored and used from then on. Under monkey testing nothing is
    // stored, so each call returns now plus the days.
    if (firstSetUpDate == -1L) {
        localDate = System.currentTimeMillis() //首次初始化
        if (!ActivityManager.isUserAMonkey()) {
            KeyValue.defaultSharedPrefer()?.edit()
                ?.putLong(firstKey, localDate)?.apply()
        }
    } else {
        localDate = firstSetUpDate
    }
    // One day is 86,400,000 ms, so with 30 days the result is the first-launch time plus
    // 2,592,000,000 ms.
    val oneDay = 1000L * 60 * 60 * 24
    return localDate + oneDay * defaultDays
}

/**
 * 从远程服务FirebaseRemoteConfig和Flurry Config获取列表字符串
 */
fun Context.getStringFromRemoteConfig(key: String): String? {
    var flurryConfig: String? = null
    var firebaseConfig = RemoteConfigHelper.remoteConfig(this)?.getString(key)
    // An empty Firebase string counts as missing, so Flurry is asked next with null as its
    // default.
    if (TextUtils.isEmpty(firebaseConfig)) {
        flurryConfig = FlurryConfig.getInstance().getString(key, null)
    } else {
        flurryConfig = firebaseConfig
    }
    // A fetch starts only when both sources lack the key.
    if (flurryConfig == null) {
        fetchConfig()
    }
    return flurryConfig
}

/**
 * 从远程服务FirebaseRemoteConfig和Flurry Config获取long类型
 */
fun Context.getLongFromRemoteConfig(key: String): Long? {
    // Flurry is asked only when the helper returned no Firebase instance. Otherwise Firebase's
    // long value is returned as is.
    var value: Long? = RemoteConfigHelper.remoteConfig(this)?.getLong(key)
        ?: FlurryConfig.getInstance().getLong(key, -1)
    // A result of -1 triggers a refresh.
    if (value == -1L) {
        fetchConfig()
    }
    return value
}

/**
 * 从远程服务FirebaseRemoteConfig和Flurry Config获取boolean类型
 */
fun Context.getBooleanFromRemoteConfig(key: String): Boolean? {
    var value: Boolean? = null
    // Unlike the string and long readers, a missing value here never starts a refresh.
    value = RemoteConfigHelper.remoteConfig(this)?.getBoolean(key)
        ?: FlurryConfig.getInstance().getBoolean(key, false)
    return value
}

private fun Context.fetchConfig() {
    // Both fetches are started and not awaited.
    if (isNetworkConnected() && !ActivityManager.isUserAMonkey()) {
        FlurryConfig.getInstance().fetchConfig()
        RemoteConfigHelper.fetch(applicationContext)
    }
}

private fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = cm.activeNetworkInfo
    // activeNetworkInfo is null when no network is active.
    return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
}

/*
 * Reads configuration values by key from Firebase Remote Config, falling back to Flurry config,
 * and sets both sources up. initRemoteConfig must run first: it stores the Firebase instance in
 * RemoteConfigHelper, builds the Flurry agent and then starts a fetch. Until then, the getters
 * find no Firebase instance and read from Flurry only. The string and long getters request a fresh
 * fetch when they get no usable value. silenceDate stores a first-run timestamp in shared
 * preferences and adds a number of days to it.
 */
package com.cylerex.translate.config

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.cylerex.translate.kv.KeyValue

const val KEY_SETTING_OFFLINE_TRANSLATE_SWITCH = "setting_offline_translate_switch"
const val KEY_GUIDE_USER_REFERENCE_ENABLED = "guide_user_reference_enabled"
const val SERVER_SUBSCRIPTION_KEY = "server_subscription_key"
const val SERVER_SUBSCRIPTION_SECRET = "server_subscription_secret"
// 谷歌订阅key
const val GOOGLE_SUBSCRIPTION_KEY = "google_subscription_key"
// 微软订阅key
const val MICROSOFT_SUBSCRIPTION_KEY = "microsoft_subscription_key"
// 翻译
const val TRANSLATOR_YANDEX = "translator_yandex"
// 离线翻译限制时间
const val OFFLINE_TRANSLATE_LIMIT_DATE = "offline_translate_limit_date"
// 广告限制时间
const val AD_LIMIT_DATE = "ad_limit_date"
const val APP_VERSION = "app_version"
// silence days配置
const val SILENCE_DAYS = "silence_days"
// 谷歌视觉API开关
const val GOOGLE_VISION_API_ENABLE = "google_vision_api_enable"
const val ADMOB_PLACEMENT_ID_HOME = "placementID_settingBottom_admob_native"
const val AUDIENCE_PLACEMENT_ID_HOME = "placementID_settingBottom_facebook"

/**
 * The order matters: the Firebase instance and the Flurry agent must exist before fetchConfig asks
 * both of them to fetch.
 */
fun initRemoteConfig(context: Context, flurryKey: String) {
    RemoteConfigHelper.initRemoteConfig(context)
    initFlurry(context, flurryKey)
    fetchConfig(context)
}

private fun initFlurry(context: Context, flurryKey: String) {
    FlurryAgent.Builder()
        .withCaptureUncaughtExceptions(true)
        .withIncludeBackgroundSessionsInMetrics(true)
        .withLogLevel(Log.VERBOSE)
        .withLogEnabled(false)
        .build(context, flurryKey)
}

/**
 * An empty Firebase value falls through to Flurry. A fetch is requested only when Flurry also
 * returns null. An empty Flurry string is returned without a fetch.
 */
fun Context.getStringFromRemoteConfig(key:String):String? {
    var string:String? = null
    val simplePreferences: FirebaseRemoteConfig? = RemoteConfigHelper.remoteConfig(this)
    if (simplePreferences != null) {
        string = simplePreferences.getString(key)
    }
    if (TextUtils.isEmpty(string)) {
        string = FlurryConfig.getInstance().getString(key, null)
    }
    if (string == null) {
        fetchConfig(this)
    }
    return string
}

/**
 * -1 marks a missing value. It is the Flurry default, and a Firebase value equal to -1 is treated
 * the same way. It triggers a fetch but is still returned, so callers get -1 rather than null.
 */
fun Context.getLongFromRemoteConfig(key:String):Long? {
    var long:Long = -1
    val simplePreferences: FirebaseRemoteConfig? = RemoteConfigHelper.remoteConfig(this)
    if (simplePreferences == null) {
        long = FlurryConfig.getInstance().getLong(key, long)
    } else {
        long = simplePreferences.getLong(key)
    }
    if (long == -1.toLong()) {
        fetchConfig(this)
    }
    return long
}

/**
 * Never triggers a fetch and never returns null, despite the nullable return type. False is used
 * as the Flurry default.
 */
fun Context.getBooleanFromRemoteConfig(key:String):Boolean? {
    var isOn = false
    val simplePreferences: FirebaseRemoteConfig? = RemoteConfigHelper.remoteConfig(this)
    if (simplePreferences == null) {
        isOn = FlurryConfig.getInstance().getBoolean(key, isOn)
    } else {
        isOn = simplePreferences.getBoolean(key)
    }
    return isOn
}

/**
 * Example: for a stored first-run time T and the default of 30 days, the result is T + 30 ×
 * 86,400,000 = T + 2,592,000,000 ms.
 */
fun silenceDate(defaultDays:Int=30):Long {
    val key = "key_first_set_up_date"
    var time: Long? = null
    // During monkey test runs, preferences are neither read nor written, so each call starts from
    // the current time.
    if (!ActivityManager.isUserAMonkey()) {
        time = KeyValue.defaultSharedPrefer()?.getLong(key, -1)
    }
    // A null here also covers a null preferences object from KeyValue.defaultSharedPrefer().
    if (time == null) {
        time = -1
    }
    if (time == -1.toLong()) {
        time = System.currentTimeMillis()
        if (!ActivityManager.isUserAMonkey()){
            KeyValue.defaultSharedPrefer()?.edit()?.putLong(key,time)?.apply()
        }
    }
    return time + 86400000L * defaultDays
}


/**
 * Does nothing when offline or under a monkey run, so any getter that asks for a fetch silently
 * gets none.
 */
private fun fetchConfig(context: Context) {
    if (isNetworkConnected(context) && !ActivityManager.isUserAMonkey()) {
        FlurryConfig.getInstance().fetchConfig()
        RemoteConfigHelper.fetch(context.applicationContext)
    }
}


private fun isNetworkConnected(context: Context): Boolean {
    val mConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo
    // activeNetworkInfo is null when there is no active network.
    return mNetworkInfo != null && mNetworkInfo.isAvailable && mNetworkInfo.isConnected
}

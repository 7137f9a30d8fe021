/*
 * Reads app settings from Firebase Remote Config through RemoteConfigHelper, and falls back to
 * Flurry Config when Firebase gives nothing. Context.initRemoteConfig must run first: it creates
 * the Firebase instance, starts Flurry, initialises KeyValue and begins a fetch. The string and
 * long readers start another fetch when neither source has a value, so a missing key is tried
 * again on a later read. The constants are keys passed to these readers.
 */
package com.cylerex.translate.config

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig
import com.google.android.gms.tasks.Task
import com.cylerex.translate.kv.KeyValue

const val KEY_SETTING_OFFLINE_TRANSLATE_SWITCH = "setting_offline_translate_switch"

const val KEY_GUIDE_USER_REFERENCE_ENABLED = "guide_user_reference_enabled"

const val SERVER_SUBSCRIPTION_KEY = "server_subscription_key"

const val SERVER_SUBSCRIPTION_SECRET = "server_subscription_secret"

const val GOOGLE_SUBSCRIPTION_KEY = "google_subscription_key"
const val MICROSOFT_SUBSCRIPTION_KEY = "microsoft_subscription_key"

const val TRANSLATOR_YANDEX = "translator_yandex"

//离线翻译限制发布日
const val OFFLINE_TRANSLATE_LIMIT_DATE = "offline_translate_limit_date"

//广告限制发布日
const val AD_LIMIT_DATE = "ad_limit_date"

const val APP_VERSION = "app_version"
    const val SILENCE_DAYS ="silence_days"


const val ADMOB_PLACEMENT_ID_HOME="placementID_settingBottom_admob_native"

const val AUDIENCE_PLACEMENT_ID_HOME="placementID_settingBottom_facebook"


const val OPENSCREEN_SHOW_CONFIG = "openscreen_show_config"

const val PLACEMENTID_OPENSCREEN_ADMOB_NATIVE = "placementID_openscreen_admob_native"

const val DEFAULT_ADMOB_PLACEMENTID = "ca-app-pub-0000000000000000/0000000000"

const val OPENSCREEN_DSOURCE_GP_URL = "openscreen_dsource_gp_url"

const val OPENSCREEN_DSOURCE_IMAGE_URL = "openscreen_dsource_image_url"

const val OPENSCREEN_SKIP_TIME ="openscreen_skip_time"

const val PLACEMENTID_OPENSCREEN_FACEBOOK_NATIVE = "placementID_openscreen_facebook_native"

const val SHOW_COLLECTOR_PAGE="show_collector_page"

const val GOOGLE_VISION_API_ENABLE="google_vision_api_enable"

const val KEY_CUSTOM_AD_URL = "key_custom_ad_url"



/**
 * Order matters: the helper must hold a Firebase instance before fetchConfig runs, or
 * RemoteConfigHelper.fetch returns null. Returns null during a monkey test run.
 */
fun  Context.initRemoteConfig(flurryKey: String): Task<Boolean>? {
    RemoteConfigHelper.initRemoteConfig(this)
    initFlurry(flurryKey)
    KeyValue.init(this)
    return fetchConfig()
}

private fun Context.initFlurry(flurryKey: String) {
    FlurryAgent.Builder()
        .withCaptureUncaughtExceptions(true)
        .withIncludeBackgroundSessionsInMetrics(true)
        .withLogLevel(Log.VERBOSE)
        .withLogEnabled(false)
        .build(this, flurryKey)
}

fun Context.getStringFromRemoteConfig(key:String): String? {

    val cfg = RemoteConfigHelper.remoteConfig(this)?.getString(key)
    // An empty or null Firebase string counts as missing, so Flurry is asked next, with null as
    // its default.
    var value = if (!TextUtils.isEmpty(cfg)) cfg
    else FlurryConfig.getInstance().getString(key, null)
    // When both sources give null, a new fetch starts, but this caller still gets null.
    if( value == null){
        fetchConfig()
    }
    return value

}


fun Context.getLongFromRemoteConfig(key:String): Long? {
    val cfg = RemoteConfigHelper.remoteConfig(this)
    // Once the Firebase instance exists, getLong never yields null, so Flurry is read only before
    // initRemoteConfig. In that case Flurry's default of -1 starts a fetch.
    var value = cfg?.getLong(key) ?: FlurryConfig.getInstance().getLong(key, -1)
    if( value == -1L){
        fetchConfig()
    }
    return value
}

fun Context.getBooleanFromRemoteConfig(key: String): Boolean? {
    val cfg = RemoteConfigHelper.remoteConfig(this)
    // Unlike the other readers, this one never fetches. Before init, a key missing from Flurry
    // gives false.
    return cfg?.getBoolean(key)?: FlurryConfig.getInstance().getBoolean(key, false)
}
fun silenceDate(defaultDays : Int = 30):Long{
    val key = "key_first_set_up_date"
    // During a monkey run the stored date is neither read nor written, so every call measures from
    // the current time.
    var  setupDate: Long = (if(ActivityManager.isUserAMonkey()) null
             else KeyValue.defaultSharedPrefer()?.getLong(key, -1L)) ?: -1L
        if  (setupDate==-1L) {
            setupDate= System.currentTimeMillis()
            if(!ActivityManager.isUserAMonkey()) {
                val edit = KeyValue.defaultSharedPrefer()?.edit()
                edit?.putLong(key, setupDate)?.apply()
            }
        }
    // With defaultDays 30, this adds 30 × 86,400,000 = 2,592,000,000 ms to the first-run time.
    return setupDate + 24 * 60 * 60 * 1000L * defaultDays
}


private fun Context. fetchConfig(): Task<Boolean>? {
    // Both fetches are skipped during monkey runs. Only the Firebase task is returned.
    if(!ActivityManager.isUserAMonkey()) {
        FlurryConfig.getInstance().fetchConfig()
        return RemoteConfigHelper.fetch(this.applicationContext)
    }
    return null
}

private fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = cm.activeNetworkInfo
    return (networkInfo != null && networkInfo.isAvailable
            && networkInfo.isConnected)
}

/*
 * Extension functions on Context that send in-process broadcasts, report free cache storage and
 * the active network's transport, show bottom-anchored toasts, and open app or store pages. The
 * launch helpers form fallback chains: a narrow intent is tried first, such as a deep link or a
 * Play-only intent, and broader ACTION_VIEW intents follow when nothing resolves. Each intent is
 * checked against the package manager before it is started, and no state is shared between calls.
 */
package com.cylerex.translate.common

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Delivery goes through LocalBroadcastManager, so only receivers registered with it in this
 * process see the intent, and dispatch happens later on the main thread.
 */
fun Context.sendLocalBroadcast(action: String) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))
}

fun Context.sendLocalBroadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
}

/**
 * The Sync variants run matching local receivers before returning instead of queuing them.
 */
fun Context.sendLocalBroadcastSync(action: String) {
    LocalBroadcastManager.getInstance(this).sendBroadcastSync(Intent(action))
}

fun Context.sendLocalBroadcastSync(intent: Intent) {
    LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent)
}

// Available space in the cache directory, in MiB.
fun Context.blockAvailableSize(): Long {
    val filesDir = cacheDir.path
    val stat = StatFs(filesDir)
    val blockSize = stat.blockSizeLong
    val size = stat.availableBlocksLong
    val blockCount = stat.blockCountLong
    val freeBlocks = stat.freeBlocksLong
    // Available bytes are available blocks times block size. For example, 51,200 blocks of 4096
    // bytes give 209,715,200 bytes, and dividing twice by 1024 gives 200 MiB, with integer
    // division truncating.
    val availableBytes = size * blockSize
    return availableBytes / 1024 / 1024
}

private const val BLOCK_AVAILABLE_SIZE = 100L

/**
 * The comparison is strict, so exactly 100 MiB counts as not enough.
 */
fun Context.blockAvailableSizeEnough(): Boolean {
    return blockAvailableSize() > BLOCK_AVAILABLE_SIZE
}

fun Context.isWifi(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Below API 23 the deprecated NetworkInfo type is compared. From API 23 on, the active
    // network's capabilities are checked, and having no active network yields null capabilities
    // and therefore false.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        @Suppress("DEPRECATION")
        cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    } else {
        val activeNetworkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        (activeNetworkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false)
    }
}


fun Context.isCellular(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        @Suppress("DEPRECATION")
        cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
    } else {
        val activeNetworkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        (activeNetworkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false)
    }
}
fun Context.isNetworkConnect(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // When there is no active network, activeNetworkInfo is null, and the == true comparison turns
    // that into false.
    return cm.activeNetworkInfo?.isConnected == true
}


/**
 * The application context is used, and the toast is pinned to the bottom with zero x and y
 * offsets.
 */
fun Context.showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    val toast = Toast.makeText(applicationContext, resId, duration)
    toast.setGravity(Gravity.BOTTOM, 0, 0)
    toast.show()
}

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    val toast = Toast.makeText(applicationContext, message, duration)
    toast.setGravity(Gravity.BOTTOM, 0, 0)
    toast.show()
}

/**
 * The target app's deep link is tried first. If no activity resolves or the launch throws, toGp
 * opens the store listing through the Play-only intent and then falls back to the generic store
 * helper.
 */
fun Context.toPhoneMaster(){
    fun toGp(){
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.transsion.phonemaster&referrer=utm_source%3Dhitranslate%26utm_medium%3Dscan%26anid%3Dadmob")
        if (!startGooglePlay(uri)) {
            startAppMarket("com.transsion.phonemaster")
        }
    }
    try {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                "phonemaster://com.transsion.phonemaster/accesswithlistactivity?utm_source=HT"
            )
        )
        // Resolving first avoids starting an intent nothing can handle. FLAG_ACTIVITY_NEW_TASK
        // lets a non-activity Context start the activity.
        if (intent.resolveActivity(packageManager) != null) {
            intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } else {
            toGp()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        toGp()
    }
}

/**
 * The https listing is tried before the market: scheme. If neither resolves, or starting throws,
 * nothing opens and the caller is not told.
 */
fun Context.startAppMarket(packageName: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val webUri =
        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
    val marketUri =
        Uri.parse("market://details?id=$packageName")
    try {
        intent.data = webUri
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
        intent.data = marketUri

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * This is the single-URI form of the same pattern, and it silently does nothing when no handler
 * exists.
 */
fun Context.startWebAppMarket(webUri:Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        intent.data = webUri
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }

    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}

/**
 * setPackage limits resolution to the Play Store app, so this returns false when that app is
 * missing. Unlike startAppMarket, exceptions from startActivity are not caught here.
 */
fun Context.startGooglePlay(uri: Uri): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.setPackage("com.android.vending")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
        return true
    }
    return false
}

/**
 * This builds a market: URI from the package name and then behaves like the Uri overload.
 */
fun Context.startGooglePlay(packageName: String): Boolean {
    val marketUri = Uri.parse("market://details?id=$packageName")
    val intent = Intent(Intent.ACTION_VIEW, marketUri)
    intent.setPackage("com.android.vending")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
        return true
    }
    return false
}

/**
 * The generic store fallback runs only when the Play-only attempt returns false.
 */
fun Context.toAppMarket(packageName: String){
    if (!startGooglePlay(packageName)) {
        startAppMarket(packageName)
    }
}

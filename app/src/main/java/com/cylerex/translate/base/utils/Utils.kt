/*
 * Shared helpers: a permission check, saving a language string to a private preferences file,
 * network and storage queries, MD5 and SHA-1 hex digests, a locale list builder, a text-size
 * fitter and a clipboard copy. The functions keep no state of their own. The constants name the
 * preference file and keys that saveLanguage writes under, and the bounds that getAutofitTextSize
 * reads.
 */
package com.cylerex.translate.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import com.google.common.io.BaseEncoding
import com.cylerex.translate.activity.PERMISSIONS_REQUIRED
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

const val PREFER_NAME = "prefer_camera"
const val PREFER_KEY_SOURCE_LANG = "key_source_lang"
const val PREFER_KEY_TARGET_LANG = "key_target_lang"

const val PREFER_KEY_SOURCE_LANG_LABEL = "key_source_lang_label"
const val PREFER_KEY_TARGET_LANG_LABEL = "key_target_lang_label"

const val MAX_TEXT_SIZE = 16
/**
 * Floor in sp for getAutofitTextSize, which stops shrinking here even if the text still overflows.
 */
const val MIN_TEXT_SIZE = 5
const val SPACINGMULT = 1.0f

/**
 * True only when every entry of PERMISSIONS_REQUIRED is granted; an empty list gives true.
 */
fun checkPermission(context : Context) = PERMISSIONS_REQUIRED.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

/**
 * preferKey defaults to the source-language key; apply() updates memory at once and writes to disk
 * in the background.
 */
fun saveLanguage(context : Context, preferKey : String = PREFER_KEY_SOURCE_LANG, value :String) {
    val prefer = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE)
    prefer.edit().putString(preferKey, value).apply()
}

/**
 * On API 23 and up, true when the active network has a cellular, Wi-Fi, Ethernet or Bluetooth
 * transport; below that, the active NetworkInfo's isConnected decides. With no active network the
 * result stays false.
 */
fun Context.isNetworkConnected(): Boolean {
    var result = false
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val activeNetwork = connectivityManager.activeNetwork
        activeNetwork?.let {
            connectivityManager.getNetworkCapabilities(activeNetwork)?.let {
                result =
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            }
        }
    } else {
        connectivityManager.activeNetworkInfo?.run {
            result = isConnected
        }
    }

    return result
}

/**
 * MD5 of the UTF-8 bytes as 32 lowercase hex characters; empty input gives "", and if MD5 is
 * unavailable the empty buffer is returned.
 */
fun crypt(str: String): String {
    if (str.isEmpty()) {
        return ""
    }
    val md5: MessageDigest
    val hexString = StringBuffer()
    try {
        md5 = MessageDigest.getInstance("MD5")
        md5.update(str.toByteArray(Charsets.UTF_8))
        val hash = md5.digest()
        for (i in hash.indices) {
            // Pads bytes under 0x10 so each byte gives two digits, e.g. 0x0a becomes "0a" rather
            // than "a".
            if (hash[i].toInt() and 0xff < 0x10) {
                hexString.append("0" + Integer.toHexString(0xFF and hash[i].toInt()))
            } else {
                hexString.append(Integer.toHexString(0xFF and hash[i].toInt()))
            }
        }
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return hexString.toString()
}

fun isSDCardEnable(): Boolean {
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}

/**
 * Free space on primary external storage in KiB (available blocks times block size, divided by
 * 1024), or -1 when it is not mounted.
 */
fun getFreeSpace(): Long {
    if (!isSDCardEnable()) {
        return -1
    }
    val sdcardDir = Environment.getExternalStorageDirectory()
    val sf = StatFs(sdcardDir.path)
    val blockSize = sf.blockSizeLong
    val availCount = sf.availableBlocksLong
    return availCount * blockSize / 1024
}

/**
 * Joins the tags with a trailing comma, e.g. ("en", "ja") gives "en,ja,", and passes that with the
 * default language to getOrderedLanguageList, whose result is parsed as comma-separated tags.
 */
fun getLocaleListCompat(vararg languages: String): LocaleListCompat {
    val builder = StringBuilder()
    languages.forEach { builder.append(it).append(",") }
    val supportList = builder.toString()
    val language = Locale.getDefault().language
    return LocaleListCompat.forLanguageTags(getOrderedLanguageList(language, supportList))
}

/**
 * Lowercase hex SHA-1 of the first signing certificate, 40 characters for the 20-byte digest; null
 * when the package is missing, has no signatures, the first is null, or SHA1 is unavailable.
 */
fun getSignature(pm: PackageManager, packageName: String): String? {
    return try {
        val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        @Suppress("DEPRECATION") val signatures = packageInfo.signatures
        if (signatures != null && signatures.isNotEmpty()) {
            if (signatures[0] != null) {
                signatureDigest(signatures[0])
            } else {
                null
            }
        } else {
            null
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

private fun signatureDigest(sig: Signature): String? {
    val signature = sig.toByteArray()
    return try {
        val md = MessageDigest.getInstance("SHA1")
        val digest = md.digest(signature)
        BaseEncoding.base16().lowerCase().encode(digest)
    } catch (e: NoSuchAlgorithmException) {
        null
    }
}

/**
 * Returns the largest whole sp size, from maxTextSize down to MIN_TEXT_SIZE, at which the text
 * wrapped to rect's width fits rect's height, and leaves paint at that size in pixels. Example:
 * max 16 first fitting at 13 loops three times and returns 13. If nothing fits, 5 comes back; a
 * max at or below 5 is returned as is.
 */
fun getAutofitTextSize(
    text: String,
    paint: TextPaint,
    rect: Rect,
    maxTextSize: Int,
    context: Context
): Int {
    var mTextSize = maxTextSize
    val displayMetrics = context.resources.displayMetrics
    paint.textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, mTextSize.toFloat(),
        displayMetrics
    )

    var staticLayout = StaticLayout(
        text, paint, rect.width(),
        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
    )

    while (staticLayout.height > rect.height() && mTextSize > MIN_TEXT_SIZE) {

        mTextSize -= 1
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, mTextSize.toFloat(),
            displayMetrics
        )
        staticLayout = StaticLayout(
            text, paint, rect.width(),
            Layout.Alignment.ALIGN_NORMAL, SPACINGMULT, 0.0f, false
        )
    }

    return mTextSize
}

/**
 * Puts plain text on the primary clip labelled packageName + "_" + label; any exception is printed
 * and swallowed.
 */
fun Context.clipboard(label: CharSequence, text: CharSequence) {
    try {
        val newLabel = "${packageName}_$label"
        (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.run {
            setPrimaryClip(ClipData.newPlainText(newLabel, text))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/*
 * Collects stateless Android helpers for copying to the clipboard, opening a store listing,
 * logging one-shot analytics events, checking overlay permission, reading server credentials and
 * hiding an action bar. Only the credential path links methods: getSubscriptionKey and
 * getSubscriptionSecret try a Flurry remote config value first and otherwise pass a bundled string
 * resource through decodeConfigValue.
 */
package app.utils

import android.app.AppOpsManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.cy.resources.R
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConfig

object AppUtils {

    fun copyToClipboard(context: Context, label: CharSequence, text: CharSequence) {
        // Prefixes the label with the package name, e.g. package com.x and label note give the
        // clip label com.x_note.
        val labelContext = String.format("%s_%s", context.packageName, label)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(labelContext, text)
        clipboard.setPrimaryClip(clip)
    }

    fun openAppMarket(aContext: Context, packageName: String) {
        val intentOpened = false
        // Tries the store app's package first, then the web URL and then the market URI with any
        // handler; if nothing resolves, nothing opens. NEW_TASK lets a non-activity context start
        // the activity.
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        i.setPackage("com.android.vending")
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (i.resolveActivity(aContext.packageManager) != null) {
            aContext.startActivity(i)
            return
        }
        if (!intentOpened) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val url = "https://play.google.com/store/apps/details?id=$packageName"
            val uri = Uri.parse(url)
            val marketUri = Uri.parse("market://details?id=$packageName")
            try {
                intent.data = uri
                if (intent.resolveActivity(aContext.packageManager) != null) {
                    aContext.startActivity(intent)
                    return
                }
                intent.data = marketUri
                if (intent.resolveActivity(aContext.packageManager) != null) {
                    aContext.startActivity(intent)
                    return
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun logFlurryEvent(context: Context, eventId: String, params: Map<String, String>? = null) {
        // Opens a session, logs one event (with params only when a map is given) and closes the
        // session, so each call is self-contained.
        FlurryAgent.onStartSession(context)
        if (params == null) {
            FlurryAgent.logEvent(eventId)
        } else {
            FlurryAgent.logEvent(eventId, params)
        }
        FlurryAgent.onEndSession(context)
    }

    fun canDrawOverlays(context: Context): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                Settings.canDrawOverlays(context)
            }
            // Older devices run the reflective check only when the manufacturer matches; any other
            // pre-23 device is assumed allowed.
            isXiaomi() -> {
                // Check op OP_CODE_SYSTEM_ALERT_WINDOW available or not
                isAlertWindowAllowed(context)
            }
            else -> {
                true
            }
        }
    }

    // For Xiaomi devices
    fun isXiaomi() : Boolean {
        // The comparison ignores case, so any capitalization of the manufacturer name matches.
        return Build.MANUFACTURER.equals("XiaoMi", true)
    }

    // For Xiaomi devices
    fun isAlertWindowAllowed(context: Context): Boolean {
        try {
            val manager: Any = context.getSystemService(Context.APP_OPS_SERVICE) ?: return true
            // Finds checkOp(int, int, String) by reflection and counts only MODE_ALLOWED as
            // permitted; a missing service, a null result or any exception returns true.
            val method = manager.javaClass.getMethod("checkOp",
                Integer.TYPE, Integer.TYPE, String::class.java)
            try {
                val result = method.invoke(manager, 24, Binder.getCallingUid(), context.packageName) ?: return true
                return result as Int == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                Log.i("PermissionHelper", "invokeCheckOp exception ", e)
            }
            return true
        } catch (e: Exception) {
            Log.e("PermissionHelper", "isAlertWindowAllowed exception", e)
        }
        return true
    }

    fun getSubscriptionKey(context: Context): String {
        // TextUtils.isEmpty treats null and empty alike, so the bundled resource is used only when
        // there is no non-empty remote value; the secret getter follows the same rule.
        val configKey = FlurryConfig.getInstance().getString("server_subscription_key", null)
        return if (TextUtils.isEmpty(configKey)) {
            val key = context.resources.getString(R.string.s_ky)
            decodeConfigValue(key)
        } else {
            configKey
        }
    }

    fun getSubscriptionSecret(context: Context): String {
        val configSecret = FlurryConfig.getInstance().getString("server_subscription_secret", null)
        return if (TextUtils.isEmpty(configSecret)) {
            val secret = context.resources.getString(R.string.s_st)
            decodeConfigValue(secret)
        } else {
            configSecret
        }
    }

    // Value is Base64-encoded twice over the reversed plain text
    fun decodeConfigValue(value: String): String {
        // For example, if the second decode yields cba, the result is abc; malformed input makes
        // Base64.decode throw IllegalArgumentException.
        val base64EncodedKey = Base64.decode(value, Base64.DEFAULT)
        val base64DecodeKey = Base64.decode(String(base64EncodedKey), Base64.DEFAULT)
        return String(base64DecodeKey).reversed()
    }

    /**
     * Throws if the fragment is detached or its activity isn't an AppCompatActivity; a missing
     * action bar is skipped.
     */
    fun hideActionBar(fragment: Fragment) {
        (fragment.requireActivity() as AppCompatActivity).supportActionBar?.hide()
    }
}

/*
 * Configures a translation engine builder: the server app key and secret come from AppUtils, which
 * prefers remote config values, while two provider keys come straight from Flurry remote config
 * and may be null.
 */
package app.translator

import android.content.Context

import app.utils.AppUtils

import com.flurry.android.FlurryConfig
import com.cylerex.tengine.TranslatorBuilder

class TranslatorConfigurer(private val context: Context) : (TranslatorBuilder) -> Unit {
    override fun invoke(builder: TranslatorBuilder) {
        builder.setServerAppKey(AppUtils.getSubscriptionKey(context))
        builder.setServerAppSecret(AppUtils.getSubscriptionSecret(context))
        builder.setGoogleKey(FlurryConfig.getInstance().getString("google_subscription_key", null))
        builder.setMicrosoftKey(FlurryConfig.getInstance().getString("microsoft_subscription_key", null))
    }
}

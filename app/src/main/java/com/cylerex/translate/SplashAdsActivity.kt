/*
 * Shows a splash-ad screen whose settings all arrive as Intent extras. Callers build the launch
 * Intent with startSplashAdsIntent, and each override reads its extra back, with a fallback value
 * when the extra is absent. The two ad unit IDs are copied into fields in onCreate before
 * super.onCreate, so they are already set when the base class's onCreate runs. Moving on to main
 * only finishes this activity, and both entry and exit use a fade transition.
 */
package com.cylerex.translate

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cylerex.translate.ads.AbstractAdSplashActivity

class SplashAdsActivity : AbstractAdSplashActivity() {

    companion object {
        private const val SSP_SPLASH_UNIT_AD = "SSP_SPLASH_UNIT_AD"
        private const val SSP_SPLASH_NATIVE_UNIT_AD = "SSP_SPLASH_NATIVE_UNIT_AD"
        private const val SSP_WAIT_TIME = "SSP_WAIT_TIME"
        private const val SSP_WAIT_SECOND_AD_TIME = "SSP_WAIT_SECOND_AD_TIME"
        private const val SSP_SKIP_TIME = "SSP_SKIP_TIME"
        private const val SSP_INTERVAL_TIME = "SSP_INTERVAL_TIME"
        private const val SSP_FREQUENCY = "SSP_FREQUENCY"
        private const val SSP_STYLE = "SSP_STYLE"

        /**
         * The timeout argument is stored under SSP_WAIT_TIME, which waitForAdTime reads back. The
         * parameter order differs from the key names, so match values by key and not by position.
         */
        fun startSplashAdsIntent(
            context: Context,
            sspSplashUnitAd: String,
            sspSplashNativeUnitAd: String,
            skipTime: Long,
            timeout: Long,
            waitSecondAdTime: Long,
            frequency: Long,
            interval: Long,
            style: String
        ): Intent {
            return Intent(context, SplashAdsActivity::class.java).apply {
                putExtra(SSP_SPLASH_UNIT_AD, sspSplashUnitAd)
                putExtra(SSP_SPLASH_NATIVE_UNIT_AD, sspSplashNativeUnitAd)
                putExtra(SSP_WAIT_TIME, timeout)
                putExtra(SSP_WAIT_SECOND_AD_TIME, waitSecondAdTime)
                putExtra(SSP_SKIP_TIME, skipTime)
                putExtra(SSP_INTERVAL_TIME, interval)
                putExtra(SSP_FREQUENCY, frequency)
                putExtra(SSP_STYLE, style)
            }
        }
    }

    override fun getSkipTime(): Long {
        // Falls back to 5 if the launching Intent has no skip time.
        return intent.getLongExtra(SSP_SKIP_TIME, 5)
    }

    override fun getWaitSecondAdTime(): Long {
        return intent.getLongExtra(SSP_WAIT_SECOND_AD_TIME, 0)
    }

    /**
     * Interval and frequency default to 0 when absent, as does the second-ad wait above.
     */
    override fun remoteInterval(): Long {
        return intent.getLongExtra(SSP_INTERVAL_TIME, 0)
    }

    override fun remoteFrequency(): Long {
        return intent.getLongExtra(SSP_FREQUENCY, 0)
    }

    override fun waitForAdTime(): Long {
        // Defaults to 3 when no timeout extra was passed.
        return intent.getLongExtra(SSP_WAIT_TIME, 3)
    }

    override fun getAdType(): String {
        // A missing style falls back to ADMOB_PRIORITY, one of the four style constants from
        // AbstractAdActivity.
        return intent.getStringExtra(SSP_STYLE) ?: ADMOB_PRIORITY
    }

    /**
     * Both fields stay empty strings until onCreate runs, and also when the matching extra is
     * missing.
     */
    private var sspSplashUnitAd: String = ""
    private var sspSplashNativeUnitAd: String = ""
    override val splashId: String
        get() = sspSplashUnitAd
    override val splashNativeId: String
        get() = sspSplashNativeUnitAd

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // These are assigned before super.onCreate so the splashId and splashNativeId getters
        // already return the Intent values during the base class's onCreate.
        sspSplashUnitAd = intent.getStringExtra(SSP_SPLASH_UNIT_AD) ?: ""
        sspSplashNativeUnitAd = intent.getStringExtra(SSP_SPLASH_NATIVE_UNIT_AD) ?: ""
        super.onCreate(savedInstanceState)
    }

    /**
     * Starts no new screen. Going to main is just closing this activity.
     */
    override fun turn2Main() {
        finish()
    }

    override fun finish() {
        // turn2Main and any other finish() call leave with the same fade used on entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

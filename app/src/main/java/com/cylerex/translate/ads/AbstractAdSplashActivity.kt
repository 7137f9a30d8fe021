/*
 * Runs a splash screen that tries to show one opening ad before handing off to the main screen
 * through turn2Main. The ad is either a native ad inflated into the layout or an AdMob splash ad.
 * onCreate reads timing and policy values from the subclass, applies the frequency and interval
 * caps, calls loadAd and starts two timeouts: a HandlerThread timer that can finish the activity,
 * and a coroutine that calls turn2Main if nothing has loaded. The TAdAlliance listener receives
 * load results and picks an ad by ADType, polling the loaders for the other source when the
 * preferred one is not ready. onAdLoaded is the shared flag the paths check before showing, and
 * onDestroy stores the show count and time for the next launch's caps.
 */
package com.cylerex.translate.ads

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.cylerex.translate.ads.splash.R
import com.cylerex.translate.ads.splash.databinding.SplashAdActivityBinding
import com.cylerex.translate.ads.splash.databinding.SplashAdMergeBinding
import com.cylerex.translate.ads.splash.databinding.SplashAdmobMergeBinding
import com.cylerex.translate.reportEvent
import com.zero.common.bean.TAdErrorCode
import com.zero.common.bean.TAdNativeInfo
import com.zero.common.interfacz.TAdAllianceListener
import com.zero.mediation.ad.view.ViewBinder
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class AbstractAdSplashActivity : AbstractAdActivity() {

    companion object {
        const val OPENSCREEN_SKIP_TIME = "openscreen_skip_time"
        const val OPENSCREEN_TIMEOUT = "openscreen_timeout"
        const val OPENSCREEN_WAIT_SECOND_AD_TIME = "openscreen_wait_second_ad_time"

        /**
         * KeyValue keys for the stored show count and the last-shown time in milliseconds; both
         * are read in onCreate and written in onDestroy.
         */
        const val OPENSCREEN_FREQUENCY = "openscreen_frequency"
        const val OPENSCREEN_INTERVAL = "openscreen_interval"

        /**
         * Event names passed to reportEvent; the INTO_MAIN events carry a "type" of time_out,
         * time_reach, click or skip to say why the splash was left.
         */
        const val AD_START_LOAD_NATIVE = "AD_start_load_native"
        const val AD_START_LOAD_ADMOB = "AD_start_load_admob"
        const val AD_ADMOB_SHOWN = "AD_admob_shown"
        const val AD_NATIVE_SHOWN = "AD_native_shown"
        const val AD_ADMOB_INTO_MAIN = "AD_admob_into_main"
        const val AD_NATIVE_INTO_MAIN = "AD_native_into_main"
    }

    private lateinit var binding: SplashAdActivityBinding
    private lateinit var placeholder: SplashAdMergeBinding
    /**
     * Bound to the same root view as placeholder; AdMob paths show the splash ad into
     * admobHolder.splashAd and then reveal splashVisibleIds.
     */
    internal lateinit var admobHolder: SplashAdmobMergeBinding
    /**
     * Set to true once an ad is being shown; it ends every polling loop and both timeouts, and
     * inflateView returns at once when it is already true.
     */
    internal var onAdLoaded = false
    /**
     * Hands the loader this activity's TAdAlliance instance, so load, show and click results land
     * in the inner class below.
     */
    override fun getAdAlliance(): TAdAllianceListener {
        return mAllianceListener
    }
    private val mAllianceListener = TAdAlliance()

    private lateinit var adType: AdService.ADType
    /**
     * Seconds the native ad stays up with a skip button before turn2Main; the default is replaced
     * by getSkipTime in onCreate.
     */
    private var skipTime: Long = 3L //单位秒
    /**
     * Seconds to wait for the preferred ad source before trying the other; onCreate turns 0 into
     * 2.
     */
    internal var waitSecondAdTime: Long = 0L //单位秒
    /**
     * Stored show count, read only when remoteFrequency is positive and incremented in onDestroy
     * after an ad loaded.
     */
    private var localFrequency: Long = 0
    private var remoteFrequency: Long = 0
    private var lastShownTime: Long = 0
    /**
     * Minimum minutes between shows; 0 or less disables the interval check.
     */
    private var remoteInterval: Long = 0L //单位分钟
    /**
     * Upper bound in seconds for the load countdown and the total length of the two-stage polling
     * in the listener.
     */
    private var maxSecond = 8L
    /**
     * Creation timestamp in milliseconds, used only for the duration logged in onDestroy.
     */
    var createTime = 0L
    /**
     * Seconds left on the HandlerThread timer; decremented once per message in handleMessage.
     */
    var timeoutCountdown = 0L
    private lateinit var timerHandler: TimerHandler
    private val whatTimer = 100
    /**
     * Background thread whose looper drives TimerHandler; started in onCreate and quit in
     * onDestroy.
     */
    private val th = HandlerThread("timer")

    /**
     * Subclass-supplied settings: skip and wait times and waitForAdTime are in seconds,
     * remoteInterval in minutes, remoteFrequency is a show count, and getAdType returns one of the
     * four strings matched in onCreate.
     */
    abstract fun getSkipTime(): Long
    abstract fun turn2Main()
    abstract fun getWaitSecondAdTime(): Long
    abstract fun remoteInterval(): Long
    abstract fun remoteFrequency(): Long
    abstract fun waitForAdTime(): Long
    abstract fun getAdType(): String


    /**
     * Runs on the timer thread's looper and holds the activity only through a WeakReference, so a
     * queued message does not keep a destroyed activity reachable; messages are dropped once the
     * reference is cleared.
     */
    class TimerHandler(activity: AbstractAdSplashActivity,looper: Looper) : Handler(looper) {

        private val activityRef = WeakReference<AbstractAdSplashActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            activityRef.get()?.handleMessage(msg)
        }

    }

    /**
     * Called once per timer message on the timer thread. With timeoutCountdown 5, the first
     * message at 2 s leaves 4 and re-posts, and later ticks at 3, 4, 5 and 6 s bring it to 0. At
     * that point the chain stops, and the activity finishes unless an ad loaded.
     */
    fun handleMessage(msg: Message) {
        println("countdown=$timeoutCountdown" + "  onAdLoaded=$onAdLoaded")
        timeoutCountdown--
        if (timeoutCountdown > 0) {
            timerHandler.sendMessageDelayed(Message.obtain(timerHandler,whatTimer),1000L)
            return
        }
        if (!onAdLoaded) {
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The thread must be started before th.looper is read below, otherwise HandlerThread
        // returns no looper.
        th.start()
        // Both merge bindings below bind to the single inflated root, so the native placeholder
        // and the AdMob holder share one view tree.
        createTime = System.currentTimeMillis()
        binding = SplashAdActivityBinding.inflate(layoutInflater)
        placeholder = SplashAdMergeBinding.bind(binding.root)
        admobHolder = SplashAdmobMergeBinding.bind(binding.root)
        setContentView(binding.root)

        skipTime = getSkipTime()
        waitSecondAdTime = getWaitSecondAdTime()

        remoteInterval = remoteInterval()
        remoteFrequency = remoteFrequency()
        // A local var captured by the countdown coroutine below; the coroutine decrements this
        // same variable.
        var countdown = waitForAdTime()
        val adTypeStr = getAdType()

        // Normalizes the inputs: a wait of 0 becomes 2 s, a countdown of 0 or less becomes 5, and
        // anything above maxSecond is cut, so 12 becomes 8.
        if(waitSecondAdTime == 0L) waitSecondAdTime = 2L
        if (countdown <= 0L) countdown = 5
        countdown = minOf(maxSecond, countdown)
        timeoutCountdown = countdown
        // The timer starts after the countdown is set and before any early turn2Main return below,
        // so it keeps ticking even when no ad is requested.
        timerHandler = TimerHandler(this@AbstractAdSplashActivity,th.looper)
        timerHandler.sendMessageDelayed(Message.obtain(timerHandler,whatTimer),2000L)
        // Any string other than the four known values sends the user straight to main with no ad
        // request; the timer started above keeps running regardless.
        adType = when (adTypeStr) {
            "admob_priority" -> AdService.ADType.ADMOB_PRIORITY
            "native_priority" -> AdService.ADType.NATIVE_PRIORITY
            "admob_only" -> AdService.ADType.ADMOB_ONLY
            "native_only" -> AdService.ADType.NATIVE_ONLY
            else -> {
                turn2Main()
                return
            }
        }

        // Skips the ad only when the stored count is strictly greater: with remoteFrequency 3, a
        // stored 3 still shows, while a stored 4 goes to main.
        if (remoteFrequency > 0) {
            localFrequency = KeyValue.get(OPENSCREEN_FREQUENCY, 0L) ?: 0L
            if (localFrequency > remoteFrequency) {
                turn2Main()
                return
            }
        }

        if (remoteInterval > 0) {
            lastShownTime = KeyValue.get(OPENSCREEN_INTERVAL, 0L) ?: 0L
            // remoteInterval 30 means 1,800,000 ms; if the last show was less than that long ago,
            // no ad is requested.
            if (Date().time - lastShownTime < remoteInterval * 60 * 1000) {
                turn2Main()
                return
            }
        }

        // 加载广告
        loadAd()

        // 倒计时
        lifecycleScope.launch {
            // Waits up to countdown seconds in 1 s steps, stopping early once onAdLoaded is set by
            // the listener.
            while (!onAdLoaded && countdown > 0L) {
                delay(1000L)
                countdown--
            }
            if (!onAdLoaded) {
                // Cancelling the scope makes onAllianceLoad return early for any result that
                // arrives later, and it stops the other coroutines launched in it.
                lifecycleScope.cancel()
                turn2Main()
                if (adType == AdService.ADType.ADMOB_ONLY || adType == AdService.ADType.ADMOB_PRIORITY) {
                    application.reportEvent(
                        AD_ADMOB_INTO_MAIN,
                        hashMapOf("type" to "time_out")
                    )
                } else {
                    application.reportEvent(
                        AD_NATIVE_INTO_MAIN,
                        hashMapOf("type" to "time_out")
                    )
                }
            }
        }

        // Shows the app icon at ad_icon_size square and the app label while the ad loads.
        placeholder.iconImage.setImageDrawable(packageManager.getApplicationIcon(packageName))
        placeholder.iconImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = resources.getDimension(R.dimen.ad_icon_size).toInt()
            height = this.width
        }
        val appName = packageManager.getApplicationLabel(applicationInfo)
        placeholder.tvAppName.text = appName
    }

    /**
     * Receives ad results from the loader and chooses what to show according to adType; each show
     * path sets onAdLoaded, and the AdMob paths finish the activity right after showAd.
     */
    private inner class TAdAlliance : TAdAllianceListener() {
        /**
         * Callback carrying native results. For NATIVE_ONLY and NATIVE_PRIORITY the first entry of
         * the list is shown when present; ADMOB_PRIORITY checks AdMob first.
         */
        override fun onAllianceLoad(nativeInfo: MutableList<TAdNativeInfo>?) {
            // Once the scope has been cancelled by a timeout, skip or click, late results are
            // ignored.
            if (!lifecycleScope.isActive) return
            // With no other source to wait for, an empty or null list goes straight to main.
            if (adType == AdService.ADType.NATIVE_ONLY) {
                if (!nativeInfo.isNullOrEmpty()) {
                    inflateView(nativeInfo[0])
                    onAdLoaded = true
                } else {
                    turn2Main()
                }
            } else if (adType == AdService.ADType.NATIVE_PRIORITY) {
                // Native is preferred: a non-empty list is shown immediately; otherwise the
                // coroutine below polls the loaders.
                if (!onAdLoaded) {
                    if (!nativeInfo.isNullOrEmpty()) {
                        inflateView(nativeInfo[0])
                        onAdLoaded = true
                        return
                    }
                }
                val adNativeLoader = getLoaderByType(AdService.LoaderType.NATIVE)
                val admobLoader = getLoaderByType(AdService.LoaderType.ADMOB)
                // First polls the native loader once a second for waitSecondAdTime seconds, then
                // checks it once more. After that it polls the AdMob loader for the rest of
                // maxSecond, and goes to main if neither became ready.
                lifecycleScope.launch {
                    var adNativeCountdownTime = waitSecondAdTime
                    while (adNativeCountdownTime > 0L && !onAdLoaded) {
                        if (adNativeLoader != null && adNativeLoader.canShow()) {
                            val info = adNativeLoader.materialsHandler?.nativeInfo ?: return@launch
                            inflateView(info)
                            onAdLoaded = true
                            return@launch
                        }
                        adNativeCountdownTime--
                        delay(1000)
                    }
                    if (!onAdLoaded) {
                        if (adNativeLoader != null && adNativeLoader.canShow()) {
                            val info =
                                adNativeLoader.materialsHandler?.nativeInfo ?: return@launch
                            inflateView(info)
                            onAdLoaded = true
                            return@launch
                        }
                    }
                    // With maxSecond 8 and waitSecondAdTime 2, AdMob gets 6 more one-second polls.
                    var admobTimeCountdown = maxSecond - waitSecondAdTime
                    while (admobTimeCountdown > 0L && !onAdLoaded) {
                        // Requires both a splash ad and canShow before marking loaded, then shows
                        // the splash ad and finishes this activity.
                        if (admobLoader != null && admobLoader.materialsHandler?.splashAd != null && admobLoader.canShow()) {
                            val splashAd = admobLoader.materialsHandler?.splashAd ?: return@launch
                            onAdLoaded = true
                            splashAd.showAd(admobHolder.splashAd)
                            admobHolder.splashVisibleIds.visibility = View.VISIBLE
                            finish()
                            return@launch
                        }
                        admobTimeCountdown--
                        delay(1000)
                    }
                    // Both windows ran out with nothing shown; this counts as a native time_out.
                    if (!onAdLoaded) {
                        lifecycleScope.cancel()
                        turn2Main()
                        application.reportEvent(
                            AD_NATIVE_INTO_MAIN,
                            hashMapOf("type" to "time_out")
                        )
                    }
                }
            } else if (adType == AdService.ADType.ADMOB_PRIORITY) {
                // AdMob is preferred, so a ready AdMob splash is shown before the native list is
                // considered.
                val admobLoader = getLoaderByType(AdService.LoaderType.ADMOB)
                val adNativeLoader = getLoaderByType(AdService.LoaderType.NATIVE)
                if (!onAdLoaded) {
                    if (admobLoader != null && admobLoader.canShow()) {
                        val splashAd = admobLoader.materialsHandler?.splashAd ?: return
                        onAdLoaded = true
                        splashAd.showAd(admobHolder.splashAd)
                        admobHolder.splashVisibleIds.visibility = View.VISIBLE
                        finish()
                        return
                    }
                }
                // Only when the native loader can show: after waitSecondAdTime seconds the first
                // native entry is shown if present, otherwise AdMob is tried once more.
                if (adNativeLoader != null && adNativeLoader.canShow()) {
                    lifecycleScope.launch {
                        delay(waitSecondAdTime * 1000)
                        if (!nativeInfo.isNullOrEmpty()) {
                            inflateView(nativeInfo[0])
                            onAdLoaded = true
                            return@launch
                        }
                        if (admobLoader != null && admobLoader.materialsHandler?.splashAd != null && admobLoader.canShow()) {
                            val splashAd = admobLoader.materialsHandler?.splashAd ?: return@launch
                            onAdLoaded = true
                            splashAd.showAd(admobHolder.splashAd)
                            admobHolder.splashVisibleIds.visibility = View.VISIBLE
                            finish()
                            return@launch
                        }
                    }
                }
            }
        }

        /**
         * Callback without a list, so each branch reads ad material from the loaders obtained by
         * getLoaderByType.
         */
        override fun onAllianceLoad() {
            if (!lifecycleScope.isActive) return
            // With no fallback source, an AdMob loader that cannot show sends the user to main.
            if (adType == AdService.ADType.ADMOB_ONLY) {
                val admobLoader = getLoaderByType(AdService.LoaderType.ADMOB)
                if (admobLoader != null && admobLoader.canShow()) {
                    val splashAd = admobLoader.materialsHandler?.splashAd ?: return
                    onAdLoaded = true
                    splashAd.showAd(admobHolder.splashAd)
                    admobHolder.splashVisibleIds.visibility = View.VISIBLE
                    finish()
                } else {
                    turn2Main()
                }
            } else if (adType == AdService.ADType.ADMOB_PRIORITY) {
                // Shows AdMob at once if it is ready; otherwise the coroutine polls native for
                // waitSecondAdTime seconds, checks AdMob once, then polls native for maxSecond
                // minus that wait.
                val admobLoader = getLoaderByType(AdService.LoaderType.ADMOB)
                if (!onAdLoaded) {
                    if (admobLoader != null && admobLoader.canShow()) {
                        val splashAd = admobLoader.materialsHandler?.splashAd ?: return
                        onAdLoaded = true
                        splashAd.showAd(admobHolder.splashAd)
                        admobHolder.splashVisibleIds.visibility = View.VISIBLE
                        finish()
                        return
                    }
                }
                val adNativeLoader = getLoaderByType(AdService.LoaderType.NATIVE)
                lifecycleScope.launch {
                    var adNativeCountdownTime = waitSecondAdTime
                    while (adNativeCountdownTime > 0L && !onAdLoaded) {
                        if (adNativeLoader != null && adNativeLoader.canShow()) {
                            val info = adNativeLoader.materialsHandler?.nativeInfo ?: return@launch
                            inflateView(info)
                            onAdLoaded = true
                            return@launch
                        }
                        adNativeCountdownTime--
                        delay(1000)
                    }
                    if (!onAdLoaded) {
                        if (admobLoader != null && admobLoader.canShow()) {
                            val splashAd = admobLoader.materialsHandler?.splashAd ?: return@launch
                            onAdLoaded = true
                            splashAd.showAd(admobHolder.splashAd)
                            admobHolder.splashVisibleIds.visibility = View.VISIBLE
                            finish()
                            return@launch
                        }
                    }
                    // The second native window: with maxSecond 8 and a wait of 2, up to 6 more
                    // one-second polls.
                    var timeout = maxSecond - waitSecondAdTime
                    while (timeout > 0 && !onAdLoaded) {
                        if (adNativeLoader != null && adNativeLoader.canShow()) {
                            val info = adNativeLoader.materialsHandler?.nativeInfo ?: return@launch
                            inflateView(info)
                            onAdLoaded = true
                            return@launch
                        }
                        timeout--
                        delay(1000)
                    }
                    if (!onAdLoaded) {
                        lifecycleScope.cancel()
                        turn2Main()
                        // native进入主页
                        application.reportEvent(
                            AD_NATIVE_INTO_MAIN,
                            hashMapOf("type" to "time_out")
                        )
                    }
                }
            } else if (adType == AdService.ADType.NATIVE_PRIORITY) {
                // Native is preferred here too, read from the native loader's material rather than
                // from a list.
                val adNativeLoader = getLoaderByType(AdService.LoaderType.NATIVE)
                val admobLoader = getLoaderByType(AdService.LoaderType.ADMOB)
                if (!onAdLoaded) {
                    if (adNativeLoader != null && adNativeLoader.canShow()) {
                        val info = adNativeLoader.materialsHandler?.nativeInfo ?: return
                        inflateView(info)
                        onAdLoaded = true
                        return
                    }
                }
                // Tries AdMob once, then polls native for maxSecond minus waitSecondAdTime seconds
                // before timing out to main.
                lifecycleScope.launch {
                    if (!onAdLoaded) {
                        if (admobLoader != null && admobLoader.canShow()) {
                            val splashAd = admobLoader.materialsHandler?.splashAd ?: return@launch
                            onAdLoaded = true
                            splashAd.showAd(admobHolder.splashAd)
                            admobHolder.splashVisibleIds.visibility = View.VISIBLE
                            finish()
                            return@launch
                        }
                    }
                    var timeout = maxSecond - waitSecondAdTime
                    while (timeout > 0 && !onAdLoaded) {
                        if (adNativeLoader != null && adNativeLoader.canShow()) {
                            val info = adNativeLoader.materialsHandler?.nativeInfo ?: return@launch
                            inflateView(info)
                            onAdLoaded = true
                            return@launch
                        }
                        timeout--
                        delay(1000)
                    }
                    if (!onAdLoaded) {
                        lifecycleScope.cancel()
                        turn2Main()
                        // native进入主页
                        application.reportEvent(
                            AD_NATIVE_INTO_MAIN,
                            hashMapOf("type" to "time_out")
                        )
                    }
                }
            }
        }

        override fun onAllianceError(p0: TAdErrorCode?) {
        }

        /**
         * Reports a show under the AdMob event for the two AdMob-led types and under the native
         * event for the rest.
         */
        override fun onShow() {
            if (adType == AdService.ADType.ADMOB_ONLY || adType == AdService.ADType.ADMOB_PRIORITY) {
                // admob展现
                application.reportEvent(
                    AD_ADMOB_SHOWN
                )
            } else {
                // native展现
                application.reportEvent(
                    AD_NATIVE_SHOWN
                )
            }
        }

        /**
         * A click ends the splash: the scope is cancelled so the skip countdown and polling stop,
         * then the user goes to main.
         */
        override fun onClicked() {
            lifecycleScope.cancel()
            turn2Main()
            // native点击
            application.reportEvent(
                AD_NATIVE_INTO_MAIN,
                hashMapOf("type" to "click")
            )
        }

        override fun onClosed() {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Time from onCreate to onDestroy, logged in milliseconds and seconds.
        val duration = System.currentTimeMillis() - createTime
        val message = "duration=$duration"+"ms   "+"${duration/1000f}"+"s"
        println("Splash#onDestroy message=$message")
        // Releases the native ad view container.
        placeholder.nativeAdContainer.release()
        // When an ad loaded, the last-shown time is written for the interval check; the show
        // count only while remoteFrequency is nonzero.
        if (onAdLoaded) {
            if (remoteFrequency != 0L) {
                KeyValue.put(OPENSCREEN_FREQUENCY, localFrequency + 1)
            }
            KeyValue.put(OPENSCREEN_INTERVAL, Date().time)
        }
        // Drops any queued timer tick before the thread is told to quit; quitSafely lets messages
        // already due run first.
        timerHandler.removeMessages(whatTimer)
        try {
            th.quitSafely()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a native ad in the placeholder and starts the skip countdown. Callers set onAdLoaded
     * only after this returns, because the guard here would skip everything if it were set first.
     */
    internal fun inflateView(adNativeInfo: TAdNativeInfo) {
        if (onAdLoaded) return
        binding.root.background = null
        val binder = ViewBinder.Builder(R.layout.splash_native_ad)
            .titleId(R.id.native_ad_title)
            .iconId(R.id.native_ad_icon)
            .bodyId(R.id.native_ad_body)
            .mediaId(R.id.coverview_inner)
            .callToActionId(R.id.call_to_action)
            .build()

        // The binder maps the splash_native_ad layout's title, icon, body, media and
        // call-to-action ids, so the container can fill them from adNativeInfo.
        placeholder.nativeAdContainer.addNativeAdView(adNativeInfo, binder)

        placeholder.nativeAdTitle.text = adNativeInfo.title
        placeholder.nativeAdBody.text = adNativeInfo.description

        // Icon
        adNativeInfo.icon?.takeIf { it.canUse() }?.let {
            // A ready drawable is set first; when a URL is also present, Glide loads it into the
            // same view and replaces it.
            it.drawable?.run { placeholder.nativeAdIcon.setImageDrawable(this) }
            it.url?.let { url ->
                Glide.with(this).load(url).into(placeholder.nativeAdIcon)
            }
        }

        placeholder.splashNativeVisibleIds.visibility = View.VISIBLE
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // 倒计时
        var skip = false
        lifecycleScope.launch {
            // With skipTime 3, the button shows 3, 2 and 1 a second apart, then turn2Main runs and
            // time_reach is reported.
            var skipTimeTemp: Long = skipTime
            //倒计时skipTime秒，如果有点击操作就不执行turn2Main()
            while (skipTimeTemp > 0 && !skip) {
                placeholder.skipTv.text = getString(R.string.skip, skipTimeTemp)
                delay(1000)
                skipTimeTemp--
            }
            turn2Main()
            application.reportEvent(
                AD_NATIVE_INTO_MAIN,
                hashMapOf("type" to "time_reach")
            )
        }
        // 注册点击监听
        placeholder.skipTv.setOnClickListener {
            // Setting skip stops the loop, and cancelling the scope keeps the countdown from also
            // calling turn2Main.
            skip = true
            lifecycleScope.cancel()
            turn2Main()
            application.reportEvent(
                AD_NATIVE_INTO_MAIN,
                hashMapOf("type" to "skip")
            )
        }
    }

    /**
     * The AdMob splash's OnSkipListener callbacks, reporting leaving the splash under the AdMob event.
     */
    override fun onTimeReach() {
        turn2Main()
        application.reportEvent(
            AD_ADMOB_INTO_MAIN,
            hashMapOf("type" to "time_reach")
        )
    }

    override fun onClick() {
        turn2Main()
        application.reportEvent(
            AD_ADMOB_INTO_MAIN,
            hashMapOf("type" to "click")
        )
    }
}

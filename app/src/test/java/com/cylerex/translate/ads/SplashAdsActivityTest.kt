/*
 * Checks SplashAdsActivity: which ad each style shows, the skip countdown, the events it logs, and
 * the frequency and interval caps that stop a show. setUp runs the app's startup provider, so the
 * ad service and the daily work are in place. It also clears the shared event list and zeroes both
 * caps in KeyValue, so every test starts with no shows counted and no last show time. open()
 * builds the start intent from the two ad units, the timeout, frequency, interval and style, then
 * drains the looper. idle() advances the looper clock to fire countdowns and timeouts, and
 * isFinishing marks that the screen left for main.
 */
package com.cylerex.translate.ads

import android.os.Looper
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.bramerel.translation.FlurryEvents
import com.cylerex.translate.SplashAdsActivity
import com.cylerex.translate.ads.splash.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SplashAdsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = FlurryEvents.events

    @Before
    fun setUp() {
        // the host starts the manifest's startup provider, as a device does before the app
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        events.clear()
        // Zero counts no previous shows and records no last show time, so neither cap blocks the
        // first open.
        KeyValue.put(AbstractAdSplashActivity.OPENSCREEN_FREQUENCY, 0L)
        KeyValue.put(AbstractAdSplashActivity.OPENSCREEN_INTERVAL, 0L)
    }

    @After
    fun tearDown() {
        System.clearProperty("ads.fail")
    }

    private fun open(style: String, frequency: Long = 0, interval: Long = 0, timeout: Long = 3): ActivityController<SplashAdsActivity> {
        val intent = SplashAdsActivity.startSplashAdsIntent(app, "splash_admob", "splash_native", 3, timeout, 0, frequency, interval, style)
        return Robolectric.buildActivity(SplashAdsActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * idleFor moves the paused looper's clock forward and runs everything that falls due in that
     * time.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun ActivityController<SplashAdsActivity>.text(id: Int) = get().findViewById<TextView>(id).text.toString()

    @Test
    fun nativeAdShowsWithItsSkipCountdownThenGoesToMain() {
        val splash = open(AbstractAdActivity.NATIVE_ONLY, frequency = 5)
        assertEquals("Ad for splash_native", splash.text(R.id.native_ad_title))
        assertEquals("Skip 3", splash.text(R.id.skip_tv))
        assertTrue(events.containsAll(listOf("AD_start_load_native", "AD_start_load_admob", "AD_native_shown")))
        // One second later the countdown reads 2 and the screen stays. Three seconds more reach
        // the end, and the screen leaves with type time_reach.
        idle(1)
        assertEquals("Skip 2", splash.text(R.id.skip_tv))
        assertFalse(splash.get().isFinishing)
        idle(3)
        assertTrue(splash.get().isFinishing)
        assertTrue("AD_native_into_main{type=time_reach}" in events)
        splash.destroy()
        // a shown ad counts towards the frequency cap
        assertEquals(1L, KeyValue.get(AbstractAdSplashActivity.OPENSCREEN_FREQUENCY, 0L))
    }

    @Test
    fun eachStyleChoosesItsAd() {
        // AdMob only: the splash ad is shown in its own view and the screen leaves at once
        var splash = open(AbstractAdActivity.ADMOB_ONLY)
        assertTrue(splash.get().isFinishing)
        assertEquals(1, splash.get().findViewById<android.view.ViewGroup>(R.id.splash_ad).childCount)
        assertTrue("AD_admob_shown" in events)
        // The AdMob screen is already finishing, but its time_reach event is only logged once five
        // seconds have passed.
        idle(5)
        assertTrue("AD_admob_into_main{type=time_reach}" in events)

        // native priority with no native fill: AdMob
        System.setProperty("ads.fail", "splash_native")
        splash = open(AbstractAdActivity.NATIVE_PRIORITY)
        assertTrue(splash.get().isFinishing)
        assertEquals(1, splash.get().findViewById<android.view.ViewGroup>(R.id.splash_ad).childCount)

        // AdMob priority with no AdMob fill: native, after the wait for a second ad
        System.setProperty("ads.fail", "splash_admob")
        splash = open(AbstractAdActivity.ADMOB_PRIORITY, timeout = 5)
        // At first no native title is shown while the screen waits for AdMob; two seconds later
        // the native ad fills it.
        assertEquals("", splash.text(R.id.native_ad_title))
        idle(2)
        assertEquals("Ad for splash_native", splash.text(R.id.native_ad_title))
        assertFalse(splash.get().isFinishing)

        // an unknown style: main at once
        assertTrue(open("banner").get().isFinishing)
    }

    @Test
    fun aClickGoesToMainWithItsEvent() {
        val splash = open(AbstractAdActivity.NATIVE_PRIORITY)
        splash.get().findViewById<android.view.View>(R.id.call_to_action).performClick()
        assertTrue(splash.get().isFinishing)
        assertTrue("AD_native_into_main{type=click}" in events)
    }

    @Test
    fun frequencyAndIntervalCapsStopTheShow() {
        KeyValue.put(AbstractAdSplashActivity.OPENSCREEN_FREQUENCY, 3L)
        // A count of 3 against a cap of 2 blocks the show, and nothing is even loaded. With a cap
        // of 3, the same count lets the ad show, so only a count above the cap blocks.
        assertTrue(open(AbstractAdActivity.NATIVE_ONLY, frequency = 2).get().isFinishing)
        assertFalse("AD_start_load_native" in events)
        assertFalse(open(AbstractAdActivity.NATIVE_ONLY, frequency = 3).get().isFinishing)

        KeyValue.put(AbstractAdSplashActivity.OPENSCREEN_INTERVAL, System.currentTimeMillis())
        // A last show just now falls inside the interval of 30, while one 31 minutes ago is past
        // it and the ad shows.
        assertTrue(open(AbstractAdActivity.NATIVE_ONLY, interval = 30).get().isFinishing)
        KeyValue.put(AbstractAdSplashActivity.OPENSCREEN_INTERVAL, System.currentTimeMillis() - 31 * 60_000L)
        val shown = open(AbstractAdActivity.NATIVE_ONLY, interval = 30)
        assertFalse(shown.get().isFinishing)
        // with no frequency cap the shown ad still starts the interval: a second start within it shows none
        shown.destroy()
        assertTrue(open(AbstractAdActivity.NATIVE_ONLY, interval = 30).get().isFinishing)
    }

    @Test
    fun withoutAnAdTheTimeoutGoesToMain() {
        // "*" makes every unit fail, so only the timeout can end the screen.
        System.setProperty("ads.fail", "*")
        val splash = open(AbstractAdActivity.ADMOB_PRIORITY, timeout = 3)
        assertFalse(splash.get().isFinishing)
        idle(3)
        assertTrue(splash.get().isFinishing)
        assertTrue("AD_admob_into_main{type=time_out}" in events)
    }

    @Test
    fun theStartupInitializerRegistersTheServiceAndTheDailyWorkResetsTheCount() {
        // The startup initializer has registered AdServiceImpl and enqueued the unique work
        // openscreen_frequency.
        assertTrue(MediatorService.getService(AdService::class.java) is AdServiceImpl)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("openscreen_frequency").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        KeyValue.put(AbstractAdSplashActivity.OPENSCREEN_FREQUENCY, 4L)
        // WorkerParameters is built by reflection through its 10-argument constructor, so the
        // worker can run directly; the remaining arguments are null.
        val params = WorkerParameters::class.java.constructors.single { it.parameterCount == 10 }.newInstance(UUID.randomUUID(),
            Data.EMPTY, emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null)
            as WorkerParameters
        CleanFrequencySpWork(app, params).doWork()
        // doWork resets the count to 0. The default of 9 in the read shows the key was written,
        // not left absent.
        assertEquals(0L, KeyValue.get(AbstractAdSplashActivity.OPENSCREEN_FREQUENCY, 9L))
    }
}

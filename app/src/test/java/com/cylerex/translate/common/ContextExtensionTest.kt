/*
 * Checks the Context extensions for local broadcasts, free storage, network type, toasts and
 * opening store listings, each against Robolectric's shadow of the system service involved.
 * handles makes the package manager resolve one exact VIEW intent. opened takes the next activity
 * start off the shadow's queue, so each call sees only starts since the previous one, and null
 * means nothing started.
 */
package com.cylerex.translate.common

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContextExtensionTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The intent must equal the one the code under test builds, including its package when one is
     * given. Without a package, the resolving activity is listed under the package "market".
     */
    private fun handles(uri: String, pkg: String? = null) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply { pkg?.let { setPackage(it) } }
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg ?: "market"; name = "Viewer" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
    }

    private fun opened(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun localBroadcastsReachTheirReceiver() {
        val got = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { got += intent.action!! }
        }, IntentFilter("ping"))
        // The sync variant delivers before it returns. The plain send is posted and arrives only
        // after the main looper is idled.
        app.sendLocalBroadcastSync("ping")
        assertEquals(listOf("ping"), got)
        app.sendLocalBroadcast(Intent("ping"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ping", "ping"), got)
    }

    @Test
    fun availableSizeIsInWholeMiBAndEnoughOnlyAbove100() {
        // Free space is available blocks × 4096 bytes, in whole MiB. 25,600 blocks give exactly
        // 100, which the test expects to be not enough.
        ShadowStatFs.registerStats(app.cacheDir, 100_000, 25_600, 25_600) // 4096-byte blocks: 100 MiB
        assertEquals(100L, app.blockAvailableSize())
        assertFalse(app.blockAvailableSizeEnough())
        // 25,857 blocks are 105,910,272 bytes, about 101.004 MiB, truncated to 101. That is the
        // first whole value reported as enough.
        ShadowStatFs.registerStats(app.cacheDir, 100_000, 25_857, 25_857)
        assertEquals(101L, app.blockAvailableSize())
        assertTrue(app.blockAvailableSizeEnough())
    }

    @Test
    fun networkChecksFollowTheActiveNetwork() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        assertTrue(app.isWifi())
        assertFalse(app.isCellular())
        assertTrue(app.isNetworkConnect())
        // The capabilities still say Wi-Fi, yet a disconnected active NetworkInfo must make
        // isNetworkConnect false, so the test expects both sources to be consulted.
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        assertFalse(app.isNetworkConnect())
    }

    @Test
    fun toastShowsTheMessage() {
        app.showToast("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun marketOpensThePlayStoreFirstThenTheWebListing() {
        handles("market://details?id=com.example", "com.android.vending")
        app.toAppMarket("com.example")
        assertEquals("com.android.vending", opened()!!.`package`)

        // without the Play Store the web listing opens
        handles("https://play.google.com/store/apps/details?id=com.other")
        app.toAppMarket("com.other")
        assertEquals("https://play.google.com/store/apps/details?id=com.other", opened()!!.dataString)

        // nothing can open it: nothing starts
        app.toAppMarket("com.none")
        assertNull(opened())
        // startGooglePlay reports false when nothing resolves its intent.
        assertFalse(app.startGooglePlay("com.none"))
    }

    @Test
    fun webMarketOpensOnlyWhenSomethingHandlesIt() {
        // Nothing resolves the URL yet, so the call starts nothing rather than throwing.
        app.startWebAppMarket(Uri.parse("https://example.com/app"))
        assertNull(opened())
        handles("https://example.com/app")
        app.startWebAppMarket(Uri.parse("https://example.com/app"))
        assertEquals("https://example.com/app", opened()!!.dataString)
    }

    @Test
    fun phoneMasterOpensItsSchemeElseTheStore() {
        val scheme = "phonemaster://com.transsion.phonemaster/accesswithlistactivity?utm_source=HT"
        // With nothing registered, nothing starts. Once the store listing resolves, it opens. Once
        // the scheme also resolves, the scheme is preferred.
        app.toPhoneMaster()
        assertNull(opened())
        handles("https://play.google.com/store/apps/details?id=com.transsion.phonemaster")
        app.toPhoneMaster()
        assertEquals("https://play.google.com/store/apps/details?id=com.transsion.phonemaster", opened()!!.dataString)
        handles(scheme)
        app.toPhoneMaster()
        assertEquals(scheme, opened()!!.dataString)
    }
}

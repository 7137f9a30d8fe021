/*
 * Checks NativeAds, which posts ad views into a LiveData, and HtNativeAds, which builds an image
 * ad that links to a store page. load() launches ads.load on the main scope and drains the looper,
 * so the placeholder is posted at once; wait8s then lets eight seconds of looper time pass for the
 * network ad. The system property "ads.fail" names an ad unit that gets no fill, so a test can
 * force the AdMob fallback. tearDown clears it so it cannot carry into the next test.
 */
package com.cylerex.translate.ads

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cylerex.translate.htads.BROAD_CLOSE_AD
import com.cylerex.translate.htads.HtNativeAds
import com.facebook.ads.NativeAdLayout
import com.google.android.ads.nativetemplates.TemplateView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        System.clearProperty("ads.fail")
    }

    private fun load(ads: NativeAds): MutableLiveData<View> {
        val live = MutableLiveData<View>()
        MainScope().launch { ads.load(live) }
        shadowOf(Looper.getMainLooper()).idle()
        return live
    }

    private fun wait8s() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))

    /**
     * Collects the text of every TextView in the tree, depth first, so the ad's title can be found
     * anywhere in its layout.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun postsThePlaceholderThenAFacebookAdOrAdMobWhenFacebookFails() {
        val ads = NativeAds(app, "home_admob", "home_facebook")
        val live = load(ads)
        // Before any ad arrives, the posted value is the placeholder layout with its image view.
        assertNotNull(live.value!!.findViewById(R.id.iv_ad))
        wait8s()
        assertTrue(live.value is NativeAdLayout)
        assertTrue("Ad for home_facebook" in live.value!!.texts())
        // the cached view is posted again until onClear
        assertTrue(load(ads).value is NativeAdLayout)
        // Clears the cached view before the next scenario begins.
        ads.onClear()

        System.setProperty("ads.fail", "home_facebook")
        // A fresh NativeAds with the Facebook unit failing falls back to the AdMob unit, shown in
        // a TemplateView.
        val fallback = load(NativeAds(app, "home_admob", "home_facebook"))
        wait8s()
        assertTrue(fallback.value is TemplateView)
        assertTrue("Ad for home_admob" in fallback.value!!.texts())

        // a view moves to its ad container
        val container = FrameLayout(app)
        fallback.value!!.addToAdContainer(container)
        assertEquals(fallback.value, container.getChildAt(0))
    }

    @Test
    fun theImageAdOpensTheStoreAndLogsItsTapAndCloseIsBroadcast() {
        val store = ComponentName("com.android.vending", "Store")
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        // An activity in the store package that handles https VIEW intents must exist for the ad's
        // tap to resolve to it.
        shadowOf(app.packageManager).addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val received = mutableListOf<String>()
        // Records the analysis event id. For the close broadcast, which has no such extra, it
        // records the action instead.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.getStringExtra("EXTRA_EVENT_ID") ?: intent.action!!
            }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("ACTION_DATA_ANALYSIS"))
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(BROAD_CLOSE_AD))

        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example")
        // The image ad is built from a drawable and the link it opens.
        val view = HtNativeAds(app).loadView(R.drawable.pic_main_place_holder, uri)
        view.findViewById<View>(R.id.iv_ad).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.android.vending", opened.`package`)
        assertEquals(uri, opened.data)
        view.findViewById<View>(R.id.ib_close_ad).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap logs "MA_custom_bottom_ad" first. The close broadcast, sent through
        // LocalBroadcastManager, arrives once the looper is drained.
        assertEquals(listOf("MA_custom_bottom_ad", BROAD_CLOSE_AD), received)
    }
}

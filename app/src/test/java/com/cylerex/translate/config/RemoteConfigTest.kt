/*
 * Checks that remote config lookups prefer Firebase values and fall back to FlurryConfigHost when
 * the Firebase value is empty. It also checks that a key with no value starts a fetch, and how
 * silenceDate counts from the first stored start. Server values come from a temp JSON file named
 * by the firebase.config property, and firebase writes that file and then fetches it.
 */
package com.cylerex.translate.config

import com.bramerel.translation.FlurryConfigHost
import com.cylerex.translate.kv.KeyValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set while the test instance is built, so the property is in place before any fetch.
     */
    private val server = File.createTempFile("firebase", ".json").also { System.setProperty("firebase.config", it.path) }

    /** Sets the Firebase stand-in's server values and fetches them. */
    private fun firebase(json: String) {
        server.writeText(json)
        RemoteConfigHelper.fetch(app)
    }

    @After
    fun tearDown() {
        System.clearProperty("firebase.config")
        FlurryConfigHost.values.clear()
    }

    @Test
    fun firebaseWinsAndAnEmptyValueFallsBackToFlurry() {
        FlurryConfigHost.values[KEY_CUSTOM_AD_URL] = "https://flurry.example/ad"
        firebase("""{"$KEY_CUSTOM_AD_URL": "https://firebase.example/ad"}""")
        assertEquals("https://firebase.example/ad", app.getStringFromRemoteConfig(KEY_CUSTOM_AD_URL))
        // the defaults XML holds the key with an empty value
        firebase("{}")
        assertEquals("https://flurry.example/ad", app.getStringFromRemoteConfig(KEY_CUSTOM_AD_URL))
    }

    @Test
    fun aMissingValueStartsAFetchForLaterCalls() {
        firebase("{}")
        // The file changes after the fetch, so only a later fetch can see these values.
        server.writeText("""{"openscreen_skip_time": "4", "key_custom_ad_resource_url": "https://img.example/a.png"}""")
        val fetches = FlurryConfigHost.fetches
        // The first lookup finds nothing, returns null and counts one fetch on FlurryConfigHost.
        // Later lookups read the new values, with "4" parsed as 4L.
        assertNull(app.getStringFromRemoteConfig("key_custom_ad_resource_url"))
        assertEquals(fetches + 1, FlurryConfigHost.fetches)
        assertEquals("https://img.example/a.png", app.getStringFromRemoteConfig("key_custom_ad_resource_url"))
        assertEquals(4L, app.getLongFromRemoteConfig(OPENSCREEN_SKIP_TIME))
    }

    @Test
    fun silenceDateCountsFromTheFirstStoredStart() {
        // Cleared so that no first start is stored and silenceDate has to store one.
        KeyValue.defaultSharedPrefer()?.edit()?.clear()?.commit()
        val before = System.currentTimeMillis()
        val end = silenceDate()
        // The result is 30 × 86,400,000 ms after the stored start, which must lie between before
        // and now.
        assertTrue(end - 30 * 86_400_000L in before..System.currentTimeMillis())
        Thread.sleep(5)
        // The 5 ms sleep would shift a freshly read clock, so equality shows silenceDate(1) counts
        // one day less from the same stored start.
        assertEquals(end - 29 * 86_400_000L, silenceDate(1))
    }
}

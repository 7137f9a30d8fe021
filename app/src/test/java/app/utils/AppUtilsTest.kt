/*
 * Checks AppUtils under Robolectric: the clipboard copy and its package-prefixed label, the
 * overlay permission check, and logging an event. It also checks that a store page opens in a
 * browser when only the web intent resolves, that a config value decodes, and where
 * TranslatorBuilder gets the server keys.
 */
package app.utils

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.cylerex.tengine.TranslatorBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    /**
     * Robolectric's application, shared by every test in this class.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun clipboardOverlayAndFlurryEvent() {
        AppUtils.copyToClipboard(context, "result", "hallo Welt")
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The label is the package name joined to the given label by an underscore.
        assertEquals("${context.packageName}_result", clip.description.label)
        assertEquals("hallo Welt", clip.getItemAt(0).text)
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(AppUtils.canDrawOverlays(context))
        // No assertion follows; the test only requires this call not to throw.
        AppUtils.logFlurryEvent(context, "copy", mapOf("from" to "en"))
    }

    @Test
    fun withoutAStoreAppTheMarketOpensOnTheWeb() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example"))
        // Only the web URL resolves to an activity, so openAppMarket has to end up starting that
        // intent.
        shadowOf(context.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        AppUtils.openAppMarket(context, "com.example")
        assertEquals(web.data, shadowOf(context).nextStartedActivity.data)
    }

    @Test
    fun keysComeFromConfigElseFromTheDecodedResources() {
        // "abc" reversed, then Base64 twice
        assertEquals("abc", AppUtils.decodeConfigValue("WTJKaA=="))
        // the app's init hands TranslatorConfigurer to the engine; the remote config serves the keys
        val keys = TranslatorBuilder.build()
        assertEquals("stand-in-server-key", keys.serverAppKey)
        assertEquals("stand-in-server-secret", keys.serverAppSecret)
        // without them the hidden resources' stand-ins (empty) answer
        System.setProperty("server_subscription_key", "")
        try {
            assertEquals("", TranslatorBuilder.build().serverAppKey)
        } finally {
            // Cleared in finally, so the property cannot carry into later tests even when the
            // assertion fails.
            System.clearProperty("server_subscription_key")
        }
    }
}

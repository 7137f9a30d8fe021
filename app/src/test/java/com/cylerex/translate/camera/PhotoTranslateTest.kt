/*
 * Drives CameraActivity under Robolectric from each way a picture can arrive (shutter, shared
 * stream, gallery pick, screenshot hand-off) to the recognized and translated text and the overlay
 * bitmap drawn from it. It also covers the language sheet and swap buttons that write the language
 * pair to shared preferences. Every test starts from setUp's en→fr pair, opens the activity
 * through open, acts with click, tap or pick, and then waits in awaitResult, which pumps the main
 * looper while background work finishes. Results are read from the fragment's mCompleteResult and
 * from the overlay's drawable, and tearDown clears the camera.picture property after each test.
 */
package com.cylerex.translate.camera

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bramerel.translation.R
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.base.utils.AntiShakeUtils
import com.cylerex.translate.base.utils.CustomLocale
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.ocr.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import stubs.media.MediaStoreStandIn
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** The photo translator from a picture (camera, share, gallery, screenshot) to the drawn translation, and its languages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslateTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The README's picture of English text: "hello world", "good morning". */
    private val hello = File(app.filesDir, "hello.png").apply {
        parentFile?.mkdirs()
        // The picture is copied out of the test resources into a real file so it has a path for
        // camera.picture, FileProvider and the media rows. A missing resource fails at the !! when
        // the test instance is built.
        writeBytes(PhotoTranslateTest::class.java.getResourceAsStream("/hello.png")!!.readBytes())
    }

    /**
     * Runs before every test. It grants camera and storage permissions and reports external
     * storage as mounted with 100,000 free blocks. It registers MediaStoreStandIn under
     * MediaStore.AUTHORITY so the tests' inserts into MediaStore.Images, and the activity's reads
     * of them, reach that provider.
     */
    @Before
    fun setUp() {
        StandInServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        languages("en", "fr")
    }

    @After
    fun tearDown() {
        // Cleared after each test so a later test that does not set it never inherits a picture
        // path.
        System.clearProperty("camera.picture")
    }

    /**
     * Writes the pair with commit rather than apply, so the values are stored before the next line
     * opens the activity or asserts. setUp's en→fr pair is why the expected text is French.
     */
    private fun languages(source: String, target: String) =
        app.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE).edit()
            .putString("key_source_lang", source).putString("key_target_lang", target).commit()

    /**
     * setup moves the activity through create, start, resume and visible; the idle then runs work
     * posted during start-up. The default intent opens the camera, and tests pass share or
     * screenshot intents instead.
     */
    private fun open(intent: Intent = Intent(app, CameraActivity::class.java)): CameraActivity =
        Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get().also { idle() }

    /**
     * The cast throws if anything other than a CameraFragment sits in R.id.container.
     */
    private fun CameraActivity.fragment() = supportFragmentManager.findFragmentById(R.id.container) as CameraFragment

    /**
     * Runs every task already queued on the paused main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the recognition, translation and drawing in the background finish. */
    private fun CameraActivity.awaitResult(): CameraFragment {
        val fragment = fragment()
        // Waits at most 60 s of wall clock. On timeout it returns anyway, and the test's asserts
        // then report whatever state was reached.
        val end = System.currentTimeMillis() + 60_000
        // Keeps waiting while any state from STATE_TRANSLATING_CAMERA up is current, or while a
        // state below STATE_RESULT_FROM_CAMERA_FAIL is shown but the overlay does not yet hold
        // renderResult. A state from STATE_RESULT_FROM_CAMERA_FAIL up to just below the
        // translating ones ends the wait without checking the overlay.
        while (System.currentTimeMillis() < end && (fragment.currentStatus >= CameraFragment.STATE_TRANSLATING_CAMERA ||
                (fragment.currentStatus < CameraFragment.STATE_RESULT_FROM_CAMERA_FAIL && fragment.overlayBitmap() !== fragment.mCompleteResult?.renderResult))
        ) {
            idle()
            // The sleep gives the background threads time to run between passes over the main
            // looper.
            Thread.sleep(20)
        }
        // A last idle delivers anything the background posted just before the loop ended.
        idle()
        return fragment
    }

    /**
     * Null when the overlay has no drawable, or one that is not a BitmapDrawable.
     */
    private fun CameraFragment.overlayBitmap() = (binding.overlay.drawable as? BitmapDrawable)?.bitmap

    /**
     * Joins the translated lines with newlines, so two recognized lines read as "bonjour monde"
     * and "bon matin" separated by a newline. Any missing level of the result throws.
     */
    private fun CameraFragment.translation() = mCompleteResult!!.transResponse!!.result!!.texts!!.joinToString("\n")

    /** A click as a user makes it: the shutter drops a second click on the same view within 500 ms. */
    private fun click(view: View) {
        // A click is first registered on a throwaway view. AntiShakeUtils then sees the real click
        // as one on a different view, so it is not dropped as a repeat of the test's previous
        // click on the same button.
        AntiShakeUtils.isInvalidClick(View(app))
        view.performClick()
    }

    /**
     * Sends a down and, 50 ms later, an up at one point (the view's centre by default) straight to
     * the view. It then moves the main looper's clock on by a second so delayed work the touch
     * posted has run before the test asserts.
     */
    private fun tap(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun Activity.shows(text: String): Boolean {
        // A view counts only if isShown, which requires it and every ancestor to be visible. The
        // search walks the window's whole tree depth-first and stops at the first TextView whose
        // text matches exactly.
        fun find(v: View): Boolean = v.isShown && (v is TextView && v.text.toString() == text ||
                v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(window.decorView)
    }

    /**
     * Produces a 320×480 picture filled with one colour and saved as PNG, so recognition has no
     * text to find. Each call overwrites plain.png.
     */
    private fun madePicture(color: Int) = File(app.filesDir, "plain.png").apply {
        outputStream().use { Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun shutterTranslatesTheFrameIntoTheOverlayAndATapTogglesIt() {
        System.setProperty("camera.picture", hello.path)
        val activity = open()
        click(activity.findViewById(R.id.btn_control))
        val fragment = activity.awaitResult()

        // With en→fr from setUp, the two recognized lines come back as two French lines. lowercase
        // keeps the comparison independent of capitalization.
        assertEquals(CameraFragment.STATE_RESULT_FROM_CAMERA_SUCCESS, fragment.currentStatus)
        assertEquals("bonjour monde\nbon matin", fragment.translation().lowercase())
        val overlay = fragment.binding.overlay
        assertEquals(View.VISIBLE, overlay.visibility)
        assertSame(fragment.mCompleteResult!!.renderResult, fragment.overlayBitmap())
        // A tap on the overlay hides it, and a tap on the preview under it shows it again.
        tap(overlay)
        assertEquals(View.GONE, overlay.visibility)
        tap(fragment.binding.ivPreview)
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun withoutNetworkTheShutterOnlySaysSo() {
        System.setProperty("camera.picture", hello.path)
        val activity = open()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Clearing the active network's capabilities makes the app see no connection. The shutter
        // then only shows network_unavailable, and the status stays STATE_CAMERA.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null)
        click(activity.findViewById(R.id.btn_control))
        idle()
        assertTrue(activity.shows(app.getString(R.string.network_unavailable)))
        assertEquals(CameraFragment.STATE_CAMERA, activity.fragment().currentStatus)
    }

    @Test
    fun aPictureWithoutTextSaysNoContent() {
        // A single-colour picture has no text. The result is STATE_RESULT_FROM_CAMERA_FAIL, with
        // no_content_identified shown in the fail toast.
        System.setProperty("camera.picture", madePicture(Color.rgb(120, 170, 220)).path)
        val activity = open()
        click(activity.findViewById(R.id.btn_control))
        val fragment = activity.awaitResult()
        assertEquals(CameraFragment.STATE_RESULT_FROM_CAMERA_FAIL, fragment.currentStatus)
        assertEquals(app.getString(R.string.no_content_identified), fragment.binding.failToastText.text.toString())
    }

    @Test
    fun aSharedPictureThroughTheFileProviderIsTranslated() {
        // FileProvider reads its path rules from the manifest meta-data, hence GET_META_DATA. The
        // provider must exist before getUriForFile can map hello under the fileProvider authority.
        Robolectric.buildContentProvider(FileProvider::class.java).create(
            app.packageManager.getProviderInfo(ComponentName(app, FileProvider::class.java), PackageManager.GET_META_DATA)
        )
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.fileProvider", hello)
        // An ACTION_SEND carrying EXTRA_STREAM is handled as a gallery source, so success is
        // STATE_RESULT_FROM_GALLERY_SUCCESS rather than the camera state.
        val activity = open(Intent(Intent.ACTION_SEND).setClass(app, CameraActivity::class.java).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri))
        val fragment = activity.awaitResult()
        assertEquals(CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS, fragment.currentStatus)
        assertEquals("bonjour monde\nbon matin", fragment.translation().lowercase())
    }

    @Test
    fun aPictureFromTheGalleryIsTranslated() {
        // The inserted row's DATA column holds hello's path, and the returned content URI is what
        // the picker result carries back.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, hello.path) })
        val activity = open()
        click(activity.findViewById(R.id.iv_select_image))
        // The gallery button must start a for-result ACTION_PICK. The test answers it with
        // RESULT_OK and the row's URI as the result data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        val fragment = activity.awaitResult()
        assertEquals(CameraFragment.STATE_RESULT_FROM_GALLERY_SUCCESS, fragment.currentStatus)
        assertEquals("bonjour monde\nbon matin", fragment.translation().lowercase())
    }

    @Test
    fun aScreenshotIsTranslatedAndLeavingItCloses() {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, hello.path) })!!
        // The row's ID is the URI's last segment. startTranslateFromUri starts an activity, and
        // the test opens CameraActivity with that started intent.
        PhotoTranslateController.startTranslateFromUri(app, hello.path, uri.lastPathSegment!!.toLong())
        val activity = open(shadowOf(app).nextStartedActivity)
        val fragment = activity.awaitResult()
        assertEquals("bonjour monde\nbon matin", fragment.translation().lowercase())
        // On a screenshot result, iv_finish finishes the whole activity.
        click(activity.findViewById(R.id.iv_finish))
        assertTrue(activity.isFinishing)
    }

    /** Turns [wheel] to [language] as a user does, by tapping the row. */
    private fun pick(wheel: WheelView, language: String) {
        // The index of the first row whose CustomLocale carries the wanted language tag.
        val index = generateSequence(0) { it + 1 }.first { (wheel.getItemData(it) as CustomLocale).languageTag == language }
        // Rows are taken as 44 dp tall. At density 1, with row 2 selected and the target at row 5,
        // the tap lands 3 × 44 = 132 px below the centre, where the selected row sits.
        val row = 44 * app.resources.displayMetrics.density
        tap(wheel, wheel.width / 2f, wheel.height / 2f + (index - wheel.selectedItemPosition) * row)
        // Fails if the wheel did not land on the tapped row.
        assertEquals(index, wheel.selectedItemPosition)
    }

    @Test
    fun theLanguageSheetAndSwapSaveThePairAndATargetChangeRetranslatesTheSameText() {
        val prefs = app.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)
        val activity = open(Intent(Intent.ACTION_SEND).setClass(app, CameraActivity::class.java).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(hello)))
        val fragment = activity.awaitResult()
        // Kept to show further down that a target change reuses this recognition result.
        val ocr = fragment.mCompleteResult!!.ocrResult

        click(activity.findViewById(R.id.language_selector))
        var sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Only the target changes, to German. Submitting saves it and translates again.
        pick(sheet.findViewById(R.id.np_target_picker)!!, "de")
        sheet.findViewById<View>(R.id.submit_language)!!.performClick()
        activity.awaitResult()
        assertEquals("de", prefs.getString("key_target_lang", null))
        assertEquals("hallo welt\ngut morgen", fragment.translation().lowercase())
        assertSame(ocr, fragment.mCompleteResult!!.ocrResult) // the text was not recognized again
        assertSame(fragment.mCompleteResult!!.renderResult, fragment.overlayBitmap()) // drawn anew

        click(activity.findViewById(R.id.iv_finish)) // back to the camera
        click(activity.findViewById(R.id.language_selector))
        sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The sheet's swap turns en→de into de→en, and submitting stores that pair.
        sheet.findViewById<View>(R.id.exchange_language)!!.performClick()
        sheet.findViewById<View>(R.id.submit_language)!!.performClick()
        idle()
        assertEquals("de" to "en", prefs.getString("key_source_lang", null) to prefs.getString("key_target_lang", null))

        // The bar's swap button turns the pair back to en→de and relabels both language views.
        click(activity.findViewById(R.id.iv_exchange))
        idle()
        assertEquals("en" to "de", prefs.getString("key_source_lang", null) to prefs.getString("key_target_lang", null))
        assertEquals("English", activity.findViewById<TextView>(R.id.tv_source_language).text.toString())
        assertEquals("German", activity.findViewById<TextView>(R.id.tv_target_language).text.toString())
    }

    /** The bounds of the drawn (not transparent) pixels: the translated blocks. */
    private fun drawn(bitmap: Bitmap): Rect {
        // The rect starts inverted (left at the width, right at 0) so the first non-transparent
        // pixel pulls left and top in. A fully transparent bitmap returns this rect unchanged.
        val bounds = Rect(bitmap.width, bitmap.height, 0, 0)
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            // Only alpha counts, so any drawn colour marks a pixel. The scan reads every pixel one
            // at a time.
            if (Color.alpha(bitmap.getPixel(x, y)) != 0) bounds.union(x, y)
        }
        return bounds
    }

    @Test
    fun aTargetChangeOnALandscapeShotDrawsWhereTheShotsTranslationDid() {
        val activity = open()
        val fragment = activity.fragment()
        // the sensor's frame, which the shot's rotation of 90 turns upright, delivered as after the shutter
        val frame = Utils.rotateBitmap(-90, BitmapFactory.decodeFile(hello.path))
        // The status is set first, as the shutter would set it, so the fragment handles the frame
        // as a camera shot.
        fragment.currentStatus = CameraFragment.STATE_TRANSLATING_CAMERA
        // The frame goes in as PNG bytes together with rotation 90, as a sideways sensor frame
        // would arrive.
        fragment.onPicturetaked(ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray(), 90)
        activity.awaitResult()
        assertEquals("bonjour monde\nbon matin", fragment.translation().lowercase())
        val shot = drawn(fragment.mCompleteResult!!.renderResult!!)

        click(activity.findViewById(R.id.language_selector))
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        pick(sheet.findViewById(R.id.np_target_picker)!!, "de")
        sheet.findViewById<View>(R.id.submit_language)!!.performClick()
        activity.awaitResult()
        assertEquals("hallo welt\ngut morgen", fragment.translation().lowercase())
        val changed = drawn(fragment.mCompleteResult!!.renderResult!!)
        // Each of the four edges may move by at most 2 px between the two drawings. For example, a
        // shot left of 40 and a changed left of 43 fails.
        assertTrue("$changed where the shot drew $shot", listOf(shot.left - changed.left, shot.top - changed.top,
            shot.right - changed.right, shot.bottom - changed.bottom).all { abs(it) <= 2 })
    }
}

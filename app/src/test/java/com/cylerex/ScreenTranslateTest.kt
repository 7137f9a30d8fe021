/*
 * Drives the screen-translate path of PhotoTranslateController under Robolectric. Each test first
 * draws black text on a white bitmap the size of the real display, saves it as a temporary PNG and
 * names it in screen.picture, so the projection's virtual display shows that picture. The first
 * capture finds no service and opens the consent screen; consent() then confirms and answers the
 * system's capture request. After that, captures, recognition and drags report through the
 * listener's fields. Blocking calls run off the main thread while the main looper is pumped.
 */
package com.cylerex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.bramerel.translation.R
import com.cylerex.translate.activity.ScreenRecordActivity
import com.cylerex.translate.record.AcquireLatestImageListener
import com.cylerex.translate.record.CaptureManager
import com.cylerex.translate.record.CaptureTransResult
import com.cylerex.translate.record.ScreenRecorder
import com.cylerex.translate.service.RecordService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import stubs.server.StandInServer
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Screen translate: consent, the recording service's capture, the text under a point, drag to translate. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenTranslateTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Counts onRecognizeServiceReady calls: one consent must give exactly 1, and a refused consent
     * must leave 0.
     */
    private var ready = 0
    private var confirmed: Rect? = null
    private var translated: String? = null
    /**
     * Fixed to en to fr; it keeps the single translated text of the block at the reported index,
     * which the drag test expects to be Monde.
     */
    private val listener = object : PhotoTranslateController.TextRecognizeListener {
        override fun getTransSourceLanguage() = "en"
        override fun getTransTargetLanguage() = "fr"
        override fun onRecognizeServiceReady() { ready++ }
        override fun onRecognized(index: Int, result: CaptureTransResult) {
            translated = result.transMap!![index]!!.result!!.texts!!.single()
        }
        override fun onRecognizedFail(rect: Rect) {}
        override fun onAreaConfirmed(rect: Rect) { confirmed = rect }
    }

    // A point inside the word of the made screen.
    private val world = Point(220, 365)

    @Before
    fun screen() {
        StandInServer.start()
        screen(48f) { drawText("World", 170f, 380f, it) }
        // Registered before any capture, so the ready callback that follows consent reaches the
        // fields above.
        PhotoTranslateController.setTextRecognizeListener(listener)
    }

    /** Makes the screen: black text of [textSize] that [draw] writes on white. */
    private fun screen(textSize: Float, draw: Canvas.(Paint) -> Unit) {
        // Matching the display's real size keeps the picture unscaled on the virtual display, so
        // text lands at the coordinates it was drawn at.
        val size = DisplayMetrics().also { (app.getSystemService(WindowManager::class.java)).defaultDisplay.getRealMetrics(it) }
        val screen = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888)
        Canvas(screen).apply {
            drawColor(Color.WHITE)
            draw(Paint().apply { color = Color.BLACK; this.textSize = textSize; isAntiAlias = true })
        }
        val file = File.createTempFile("screen", ".png").apply { outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // The projection host reads this setting when the virtual display is made, so it has to be
        // set before consent.
        System.setProperty("screen.picture", file.path)
    }

    // The controller is a singleton that outlives the test's app.
    @After
    fun release() {
        // Any failure is swallowed, so teardown never hides the test's own assertion.
        runCatching { PhotoTranslateController.destroyRecognizeService() }
    }

    private fun idle() {
        // Runs the queued main-looper work, then sleeps so background threads such as the surface
        // poster can move on.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    /** Runs [block] off the main thread (the OCR answers there), the main looper running meanwhile. */
    private fun <T> offMain(block: () -> T): T {
        val result = Executors.newSingleThreadExecutor().submit(Callable(block))
        // Pumps the main looper up to 600 times, about 30 s, because the block waits on answers
        // that arrive on the main thread. get then throws if the block still has not finished
        // within a further second.
        repeat(600) { if (!result.isDone) idle() }
        return result.get(1, TimeUnit.SECONDS)
    }

    /** The consent screen that the capture opened, with its answer [answer] from the system's consent. */
    private fun consent(answer: (ScreenRecordActivity, Intent) -> Unit) {
        // The consent screen is built from the intent the capture started on the application, and
        // then set up up to visible.
        val screen = Robolectric.buildActivity(ScreenRecordActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.confirm).performClick()
        // Confirming starts the system's projection consent for a result, and the next line checks
        // it targets the same component.
        val ask = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent().component, ask.component)
        answer(screen, ask)
        // Delivers the consent result, so the service can bind and report that it is ready.
        idle()
    }

    private fun consentGiven() {
        // Status 0: no service is bound yet, so this capture opens the consent screen instead of
        // returning a frame.
        assertEquals(0, PhotoTranslateController.captureFrameSync(app).status)
        consent { screen, ask -> shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, Intent()) }
        assertEquals(1, ready)
    }

    @Test
    fun consentThenCaptureGivesTheScreenAndItsTextRects() {
        consentGiven()
        // Off the main thread, because the capture blocks until recognition answers.
        val result = offMain { PhotoTranslateController.captureFrameSync(app) }
        assertEquals(1, result.status)
        val bitmap = result.bitmap!!
        // A bitmap left zero-filled would read 0 here, so white near the corner shows the drawn
        // screen arrived.
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.width - 5, bitmap.height - 5))
        assertTrue(result.rects!!.single().contains(world.x, world.y))
    }

    @Test
    fun blocksThatOverlapOnceGrownGiveOneRectAndKeepTheirOwn() {
        // two small lines 18 px apart: two blocks, whose rects grown by the gap overlap
        screen(20f) { drawText("Hello", 100f, 100f, it); drawText("World", 100f, 133f, it) }
        consentGiven()
        val result = offMain { PhotoTranslateController.captureFrameSync(app) }
        // Destructuring needs at least two blocks; the first two are taken.
        val (hello, world) = result.ocrResult!!.blocks.map { it.rect }
        assertTrue(result.rects!!.single().run { contains(hello) && contains(world) })
        // The blocks themselves are apart; only their grown rects merge.
        assertFalse(Rect.intersects(hello, world))
    }

    @Test
    fun doTextRecognizeReadsTheWordUnderThePoint() {
        consentGiven()
        val result = offMain { PhotoTranslateController.captureFrameSync(app) }
        val ocr = offMain { runBlocking { PhotoTranslateController.doTextRecognize(world, result, "en") } }
        assertEquals("World", ocr!!.blocks.single().text)
        // (20, 20) is blank white, so no text is found there.
        assertNull(offMain { runBlocking { PhotoTranslateController.doTextRecognize(20, 20, result, "en") } })
    }

    /**
     * Event times only climb. The default 300 ms gap makes a move slow, and 20 ms makes it fast.
     */
    private var time = 0L
    private fun touch(action: Int, x: Int, y: Int, after: Long = 300) {
        time += after
        PhotoTranslateController.delegateRecTouchEvent(app, MotionEvent.obtain(0, time, action, x.toFloat(), y.toFloat(), 0))
        idle()
    }

    /** Moves slowly at [at] until [done]. */
    private fun stopOver(at: Point, done: () -> Boolean) {
        // Up to 200 slow moves, 60 s of event time, each one pumping the looper.
        repeat(200) {
            if (done()) return
            touch(MotionEvent.ACTION_MOVE, at.x, at.y)
        }
        assertTrue(done())
    }

    @Test
    fun aDragWithASlowStopOverABlockReachesTheListenerTranslated() {
        consentGiven()
        // Starts the drag away from the text with a quick first move.
        touch(MotionEvent.ACTION_DOWN, 5, 5)
        touch(MotionEvent.ACTION_MOVE, 40, 40, 20)
        stopOver(world) { translated != null }
        assertEquals("Monde", translated)
        assertTrue(confirmed!!.contains(world.x, world.y))
        // a fast move up onto the block is no stop, a slow one is
        confirmed = null
        // A slow move to 95 px below the word, then a 20 ms jump onto it, which counts as a fast
        // arrival.
        touch(MotionEvent.ACTION_MOVE, world.x, 460)
        touch(MotionEvent.ACTION_MOVE, world.x, world.y, 20)
        assertNull(confirmed)
        stopOver(world) { confirmed != null }
    }

    @Test
    fun cancelOrNoConsentSendsTheNextDragBackToTheConsent() {
        touch(MotionEvent.ACTION_DOWN, 5, 5)
        touch(MotionEvent.ACTION_MOVE, 40, 40, 20)
        // Without consent, the drag's move opens the consent screen.
        assertNotNull(shadowOf(app).peekNextStartedActivity())
        val screen = Robolectric.buildActivity(ScreenRecordActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        touch(MotionEvent.ACTION_MOVE, 80, 80, 20)
        // While that screen is open, another move opens no second one.
        assertNull(shadowOf(app).peekNextStartedActivity())
        screen.findViewById<View>(R.id.cancel).performClick()
        assertTrue(screen.isFinishing)
        // After the cancel, the next move reopens consent, which consent() then refuses.
        touch(MotionEvent.ACTION_MOVE, 120, 120, 20)
        consent { refused, ask -> shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null) }
        touch(MotionEvent.ACTION_MOVE, 160, 160, 20)
        assertNotNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, ready)
    }

    @Test
    fun destroyRecognizeServiceStopsTheService() {
        // before any capture there is no manager yet, and nothing to destroy
        PhotoTranslateController.destroyRecognizeService()
        consentGiven()
        // Reaches the bound RecordService through CaptureManager's mRecordService field and that
        // object's service field.
        val binder = CaptureManager::class.java.getDeclaredField("mRecordService").apply { isAccessible = true }
            .get(PhotoTranslateController.captureManager)
        val service = binder.javaClass.getDeclaredField("service").apply { isAccessible = true }.get(binder) as RecordService
        PhotoTranslateController.destroyRecognizeService()
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        // With the service stopped and unbound, a capture goes back to status 0 and asks for
        // consent again.
        assertEquals(0, PhotoTranslateController.captureFrameSync(app).status)
    }

    @Test
    fun aFrameWithNoImageEndsTheCaptureEmpty() {
        // The reader is already closed, so the listener gets no image from it.
        val reader = ImageReader.newInstance(4, 4, PixelFormat.RGBA_8888, 1).apply { close() }
        val projection = Shadow.newInstanceOf(MediaProjection::class.java)
        var resumed = false
        runBlocking {
            // If the continuation is never resumed, the timeout returns null after 2 s, resumed
            // stays false, and the check at the end fails.
            withTimeoutOrNull(2000) {
                assertNull(suspendCancellableCoroutine<Bitmap?> { AcquireLatestImageListener(it, ScreenRecorder(160, 4, 4), projection).onImageAvailable(reader) })
                resumed = true
            }
        }
        assertTrue(resumed)
    }
}

/*
 * Acts as a singleton entry point for the library's photo and screen translation: initialize
 * stores the service keys and hands the application context to BaseApp. Most entry points call
 * check(initialized) and throw IllegalStateException until that has happened. captureFrameSync and
 * delegateRecTouchEvent create one shared capture manager on demand and pass it any stored
 * recognize listener. doTextRecognize forwards to that manager, and destroyRecognizeService
 * releases it so the next capture or touch builds a fresh one.
 */
package com.cylerex

import kotlinx.coroutines.runBlocking
import java.util.Locale
import com.cylerex.translate.ocr.PhotoAnalyzer
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.MotionEvent

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.base.BaseApp
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.record.CAPTURE_BITMAP_SUCCESS
import com.cylerex.translate.record.CaptureManager
import com.cylerex.translate.record.CaptureResult
import com.cylerex.translate.record.CaptureTransResult
import com.cylerex.translate.record.ICaptureController

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Keep
object PhotoTranslateController {
    const val SCREENSHOT_PATH = "screenshot_path"
    const val SCREENSHOT_ID = "screenshot_id"

    /**
     * Set to true by initialize and never cleared in this object.
     */
    private var initialized = false
    var serverAppKey: String? = null
    var serverAppSecret: String? = null
    var googleKey: String? = null
    var microsoftKey: String? = null

    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Context,
        serverAppKey: String,
        serverAppSecret: String,
        googleKey: String? = null,
        microsoftKey: String? = null
    ) {
        this.initialized = true
        val appContext = context.applicationContext
        BaseApp.initialize(appContext)
        this.serverAppKey = serverAppKey
        this.serverAppSecret = serverAppSecret
        this.googleKey = googleKey
        this.microsoftKey = microsoftKey
    }

    @JvmStatic
    fun googleOcrEnable(enable: Boolean) {
        OcrDispatcher.googleOcrEnable = enable
    }

    @JvmStatic
    @JvmOverloads
    fun startCameraCollection(context: Activity, requestCode: Int = 0) {
        // check throws IllegalStateException if initialize has not run yet.
        check(initialized)
        CameraActivity.start(context, requestCode)
        logEvent("PT_enter")
    }

    @JvmStatic
    fun startTranslateFromUri(context: Context, screenShotPath: String, id: Long) {
        check(initialized)
        CameraActivity.start(context, 0, screenShotPath, id)
    }

    /**
     * Exposes the shared manager to other library code without letting callers replace it.
     */
    internal val captureManager: ICaptureController?
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) get() = mCaptureManager

    private var mCaptureManager: ICaptureController? = null
    /**
     * Kept here so that a manager created after the listener was set still receives it.
     */
    private var mTextRecognizeListener: TextRecognizeListener? = null

    /// capture frame
    @JvmStatic
    fun captureFrameSync(context: Context): CaptureResult {
        check(initialized)
        // The context is used only when the manager is first built; later calls reuse that manager
        // whatever context they pass.
        if (mCaptureManager == null) {
            mCaptureManager =
                CaptureManager(context).apply {
                    mTextRecognizeListener?.let { setTextRecognizeListener(it) }
                }
        }
        return mCaptureManager!!.captureFrameSync(context)
    }

    fun setTextRecognizeListener(listener: TextRecognizeListener) {
        check(initialized)
        // Stored for future managers and forwarded to a current one if it exists.
        mTextRecognizeListener = listener
        mCaptureManager?.setTextRecognizeListener(listener)
    }

    @JvmStatic
    suspend fun doTextRecognize(
        point: Point,
        captureResult: CaptureResult,
        sourceLanguage: String
    ): OcrResult? {
        check(initialized)
        return doTextRecognize(point.x, point.y, captureResult, sourceLanguage)
    }

    @JvmStatic
    suspend fun doTextRecognize(
        x: Int,
        y: Int,
        captureResult: CaptureResult,
        sourceLanguage: String
    ): OcrResult? {
        check(initialized)
        // Recognition works only on a capture whose bitmap succeeded; any other status throws with
        // that status in the message.
        check(
            captureResult.status == CAPTURE_BITMAP_SUCCESS
        ) { "check fail capture result:${captureResult.status}" }
        val rects = captureResult.rects
        // The first rect containing the point wins. For example, with rects (0,0,100,50) and
        // (0,40,100,90), the point (10,45) picks index 0; a point outside every rect, or null
        // rects, gives -1.
        val checkIndex = rects?.indexOfFirst {
            it.contains(x, y)
        } ?: -1
        if (checkIndex == -1) return null
        // Needs a manager already made by captureFrameSync or delegateRecTouchEvent, otherwise !!
        // throws NullPointerException.
        return mCaptureManager!!.doTextRecognize(checkIndex, captureResult, sourceLanguage)
    }

    @JvmStatic
    fun destroyRecognizeService() {
        check(initialized)
        mCaptureManager?.destroyRecognizeService()
        // Dropping the reference means the next capture or touch event builds a new manager with
        // the current listener.
        mCaptureManager = null
    }

    @JvmStatic
    fun delegateRecTouchEvent(e: MotionEvent) = delegateRecTouchEvent(BaseApp.appContext, e)

    @JvmStatic
    fun delegateRecTouchEvent(context: Context, e: MotionEvent) {
        check(initialized)
        if (mCaptureManager == null) {
            mCaptureManager =
                CaptureManager(context).apply {
                    mTextRecognizeListener?.let { setTextRecognizeListener(it) }
                }
        }
        mCaptureManager!!.delegateRecTouchEvent(e)
    }

    @Keep
    interface TextRecognizeListener {
        fun getTransSourceLanguage(): String
        fun getTransTargetLanguage(): String
        fun onRecognizeServiceReady()
        fun onRecognized(index: Int, result: CaptureTransResult)
        fun onRecognizedFail(rect: Rect)
        fun onAreaConfirmed(rect: Rect)
    }

    var mLastBitmap: Bitmap? = null

    @JvmStatic
    fun fastFindTextAreaForScreenOnly(bitmap: Bitmap): Array<Rect> {
        // Unlike most entry points, this one does not check that initialize has run.
        return PhotoAnalyzer.findTextAreaFast(bitmap)
    }

    /**
     * English OCR of [bitmap]. Blocks the calling thread until it finishes; a failure comes back as
     * a result with no blocks.
     */
    @JvmStatic
    fun doOcrOnly(bitmap: Bitmap): OcrResult = runBlocking {
        try {
            // Both choosing the OCR engine and the recognition itself use the English language
            // code "en".
            OcrDispatcher.dispatchOcrTranslator(BaseApp.appContext, Locale.ENGLISH.language).doOcr(bitmap, Locale.ENGLISH.language)
        } catch (e: Exception) {
            // Any exception, including a cancellation raised inside runBlocking, is turned into an
            // empty result instead of being thrown.
            OcrResult(ArrayList())
        }
    }

}

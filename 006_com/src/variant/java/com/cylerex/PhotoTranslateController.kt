/*
 * Singleton entry point for a photo translation library: it opens the camera screen, captures
 * frames, routes taps to text recognition and runs standalone OCR. A single ICaptureController is
 * created lazily by captureFrameSync or delegateRecTouchEvent. It receives any listener registered
 * earlier and is dropped by destroyRecognizeService. doTextRecognize needs a successful capture
 * and an existing manager, so a capture or touch must come first. doOcrOnly bypasses the manager
 * and runs English OCR on a bitmap, blocking the calling thread.
 */
package com.cylerex

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.MotionEvent

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.base.common.FrameMetadata
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.datasource.TransParams
import com.cylerex.translate.ocr.result.OcrResult
import com.cylerex.translate.record.CAPTURE_BITMAP_SUCCESS
import com.cylerex.translate.record.CaptureManager
import com.cylerex.translate.record.CaptureResult
import com.cylerex.translate.record.CaptureTransResult
import com.cylerex.translate.record.ICaptureController

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.runBlocking

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Keep
object PhotoTranslateController {
    var serverAppKey:String? = null
    var serverAppSecret:String? = null
    var mAnalyzerCompat = false;
    /**
     * Kept here so that a manager created later still receives it; see the apply blocks in
     * captureFrameSync and delegateRecTouchEvent.
     */
    private var mTextRecognizeListener : TextRecognizeListener? = null

    @JvmStatic
    fun googleOcrEnable(enable:Boolean){
        OcrDispatcher.setGoogleOcrEnable(enable)
    }

    @JvmStatic
    fun setAnalyzerCompat(analyzerCompat: Boolean) {
        mAnalyzerCompat = analyzerCompat
    }

    const val SCREENSHOT_PATH = "screenshot_path"
    const val SCREENSHOT_ID = "screenshot_id"

    @JvmStatic
    @JvmOverloads
    fun startCameraCollection(context: Activity,requestCode:Int = 0) {
        CameraActivity.start(context,requestCode)
        // Only this entry path logs an event; startTranslateFromUri does not.
        logEvent("PT_enter")
    }

    @JvmStatic
    fun startTranslateFromUri(context: Context, screenShotPath: String,id:Long){
        // The request code is fixed at 0 here.
        CameraActivity.start(context, 0, screenShotPath, id)
    }

    private var mCaptureManager: ICaptureController? = null

    internal val captureManager: ICaptureController?
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        get() = mCaptureManager

    /**
     *同步截屏，对外提供
     */
    @JvmStatic
    fun captureFrameSync(context: Context): CaptureResult {
        if (mCaptureManager == null)
            mCaptureManager = CaptureManager(context).apply {
                mTextRecognizeListener?.let { setTextRecognizeListener(it) }
            }
        // Returns whatever the manager reports without checking the status; doTextRecognize checks
        // it later.
        return mCaptureManager!!.captureFrameSync(context)
    }

    /**
     *识别服务回调
     */
    fun setTextRecognizeListener(listener : TextRecognizeListener) {
        // Stored even when no manager exists yet, and also pushed to the current manager if there
        // is one.
        mTextRecognizeListener = listener
        mCaptureManager?.run {
            setTextRecognizeListener(listener)
        }
    }

    /**
     *识别，此方法来进行识别
     */
    @JvmStatic
    suspend fun doTextRecognize(point: Point,captureResult: CaptureResult,sourceLanguage:String): OcrResult? {
        return doTextRecognize(point.x,point.y,captureResult,sourceLanguage)
    }

    @JvmStatic
    suspend fun doTextRecognize(x:Int,y:Int,captureResult: CaptureResult,sourceLanguage:String): OcrResult? {
        // Throws instead of returning null, so callers must check the status first or catch
        // IllegalStateException.
        if (captureResult.status != CAPTURE_BITMAP_SUCCESS) {
            throw IllegalStateException("check fail capture result:${captureResult.status}")
        }
        // Stays -1 when nothing matches. Rect.contains excludes the right and bottom edges, so
        // with rects (0,0,100,100) and (50,50,200,200), point (60,60) gives 0 and point (100,100)
        // gives 1.
        var result = -1
        // first rect containing the point wins
        captureResult.rects?.let { rects ->
            rects.forEachIndexed { index, rect ->
                if (rect.contains(x, y)) {
                    result = index
                    // Leaves the let block and stops the scan at the first match.
                    return@let
                }
            }
        }
        // Also reached when rects is null or empty.
        if (result == -1)
            return null
        // Needs a manager made by an earlier capture or touch; with none, the !! throws.
        return mCaptureManager!!.doTextRecognize(result,captureResult,sourceLanguage)
    }

    /**
     *销毁识别服务
     */
    @JvmStatic
    fun destroyRecognizeService() {
        // Clearing the manager lets the next capture or touch build a fresh one.
        mCaptureManager?.destroyRecognizeService()
        mCaptureManager = null
    }

    /**
     *将点击事件传递给识别服务
     */
    @JvmStatic
    fun delegateRecTouchEvent(context: Context,e: MotionEvent) {
        if (mCaptureManager == null) {
            mCaptureManager = CaptureManager(context).apply {
                mTextRecognizeListener?.let { setTextRecognizeListener(it) }
            }
        }
        mCaptureManager!!.delegateRecTouchEvent(e)
    }


    @JvmStatic
    @JvmOverloads
    fun doOcrOnly(bitmap:Bitmap,metadata: FrameMetadata? = null): OcrResult {
        // The OCR language is always English, whatever the caller needs.
        val translator = OcrDispatcher.dispatchOcrTranslator(Locale.ENGLISH.language)
        // Default metadata uses the bitmap's own size and rotation 0.
        val fm = metadata ?: FrameMetadata.Builder()
            .setHeight(bitmap.height)
            .setWidth(bitmap.width)
            .setRotation(0)
            .build()
        translator.setup(TransParams(fm,Locale.ENGLISH.language))
        // runBlocking holds the calling thread until OCR finishes.
        return runBlocking {
            try {
                 translator.doOcr(bitmap)
            } catch (e: Exception) {
                // An exception from doOcr becomes an empty, failed result that carries the
                // exception, so OCR errors are not rethrown.
                OcrResult(ArrayList()).apply {
                    isSuccess = false
                    setThrows(e)
                }
            }
        }
    }

    @Keep
    interface TextRecognizeListener {
        fun onRecognizeServiceReady()
        fun onRecognized(index:Int,result: CaptureTransResult)
        fun onRecognizedFail(rect:Rect)
        fun onAreaConfirmed(rect: Rect)
        fun getTransSourceLanguage():String
        fun getTransTargetLanguage():String
    }
}

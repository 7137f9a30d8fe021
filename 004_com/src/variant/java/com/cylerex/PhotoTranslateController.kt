/*
 * Singleton entry point for photo translation that must be initialized with the key pair before
 * any other call; each entry point checks the flag and throws IllegalStateException if it is
 * unset. Camera and screenshot translation are handed to CameraActivity. Frame capture and
 * touch-driven recognition share one lazily created capture controller. The listener is stored on
 * its own so it can be attached to whichever controller is created later, and
 * destroyRecognizeService drops the controller so the next capture or touch builds a fresh one.
 */
package com.cylerex

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.base.BaseApp
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.network.HiTranslator
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.record.CaptureManager
import com.cylerex.translate.record.CaptureResult
import com.cylerex.translate.record.CaptureTransResult
import com.cylerex.translate.record.ICaptureController

import kotlinx.coroutines.runBlocking

@Keep
object PhotoTranslateController {

    const val SCREENSHOT_PATH = "screenshot_path"
    const val SCREENSHOT_ID = "screenshot_id"

    /**
     * Set only by initialize and never reset, so a later initialize call just replaces the stored
     * keys.
     */
    private var initialized = false
    var serverAppKey: String? = null
    var serverAppSecret: String? = null

    var googleKey: String? = null

    var microsoftKey: String? = null

    /**
     * 初始化
     * @param context
     * @param serverAppKey 密钥对中的appKey
     * @param serverAppSecret 密钥对中的appSecret
     * @param googleKey 谷歌的key
     * @param microsoftKey 微软的key
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, serverAppKey: String, serverAppSecret: String, googleKey: String? = null, microsoftKey: String? = null) {
        initialized = true
        BaseApp.initialize(context.applicationContext)

        this.serverAppKey = serverAppKey
        this.serverAppSecret = serverAppSecret
        this.googleKey = googleKey
        this.microsoftKey = microsoftKey
    }

    /**
     * 拍照翻译使用google自带的识别能力，设置是否可用
     * @param enable 是否可用
     */
    @JvmStatic
    fun googleOcrEnable(enable: Boolean) {
        OcrDispatcher.setGoogleOcrEnable(enable)
    }

    /**
     * 打开摄像头翻译
     * @param context activity
     * @param requestCode 请求码
     */
    @JvmStatic
    @JvmOverloads
    fun startCameraCollection(context: Activity, requestCode: Int = 0) {
        // check throws IllegalStateException when initialize has not run yet.
        check(initialized)
        CameraActivity.start(context, requestCode)
        logEvent("PT_enter")
    }

    /**
     * 翻译指定截图
     * @param context
     * @param screenShotPath 截图路径
     * @param id 截图id
     */
    @JvmStatic
    fun startTranslateFromUri(context: Context, screenShotPath: String, id: Long) {
        check(initialized)
        CameraActivity.start(context, 0, screenShotPath, id)
    }

    /**
     * Created on the first captureFrameSync or delegateRecTouchEvent call and cleared by
     * destroyRecognizeService.
     */
    private var mCaptureManager: ICaptureController? = null
    /**
     * Kept here because the controller may not exist yet when the listener is set.
     */
    private var mTextRecognizeListener: TextRecognizeListener? = null

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    internal fun getCaptureManager() = mCaptureManager

    @JvmStatic
    fun captureFrameSync(context: Context): CaptureResult {
        check(initialized)
        // The inner return leaves the function with the existing controller's result. Otherwise a
        // new CaptureManager is stored, given any saved listener, and then asked for the frame.
        return mCaptureManager?.run {
            return captureFrameSync(context)
        } ?: CaptureManager(context).apply {
            mCaptureManager = this
            mTextRecognizeListener?.let {
                setTextRecognizeListener(it)
            }
        }.captureFrameSync(context)
    }

    fun setTextRecognizeListener(listener: TextRecognizeListener) {
        check(initialized)
        this.mTextRecognizeListener = listener
        // With no controller yet, the listener is only stored and is attached when a controller is
        // created.
        mCaptureManager?.setTextRecognizeListener(listener)
    }

    @JvmStatic
    fun destroyRecognizeService() {
        check(initialized)
        mCaptureManager?.destroyRecognizeService()
        mCaptureManager = null
    }

    @JvmStatic
    fun delegateRecTouchEvent(e: MotionEvent) {
        check(initialized)
        (mCaptureManager ?: CaptureManager(BaseApp.appContext).apply {
            mCaptureManager = this
            mTextRecognizeListener?.let {
                setTextRecognizeListener(it)
            }
        }).delegateRecTouchEvent(e)
    }

    @Keep
    interface TextRecognizeListener {
        fun onRecognizeServiceReady() {}

        fun onRecognized(index: Int, result: CaptureTransResult) {}

        fun onRecognizedFail(rect: Rect) {}

        fun onAreaConfirmed(rect: Rect) {}

        val transSourceLanguage: String

        val transTargetLanguage: String

        /**
         * The default implementation wraps the suspending request in runBlocking, so it blocks the
         * calling thread until the translation returns.
         */
        fun postTranslateSingle(from: String, to: String, texts: List<String>): TransResponse {
            return runBlocking {
                return@runBlocking HiTranslator.getInstance(BaseApp.appContext).postTranslateSingle(from, to, texts)
            }
        }

        /**
         * This and the other should* defaults all return true, so each check passes unless an
         * implementation overrides it.
         */
        fun shouldCaptureImage(event: MotionEvent): Boolean {
            return true
        }

        fun shouldUseRecordTrans(event: MotionEvent): Boolean {
            return true
        }

        fun shouldAskRecordPermission(event: MotionEvent): Boolean {
            return true
        }

        fun onRecordPermissionAsked() {}

        fun shouldRecordWhenStay(event: MotionEvent): Boolean {
            return true
        }
    }
}

/*
 * Sets up and launches photo translation for a host app. initialize must run first: it sets the
 * initialized flag, starts BaseApp with the application context and stores the server key, secret
 * and optional Google key in this singleton. Both launch methods check that flag and throw
 * IllegalStateException without it, then hand off to CameraActivity, either for live camera
 * capture or for a screenshot given by path and id. The OCR toggle and the fast text-area finder
 * skip that check.
 */
package com.cylerex

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import androidx.annotation.Keep

import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.base.BaseApp
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.ocr.OcrDispatcher
import com.cylerex.translate.ocr.PhotoAnalyzer

@Keep
object PhotoTranslateController {

    // String -> uri path
    const val SCREENSHOT_PATH = "screenshot_path"

    // Long -> uri id
    const val SCREENSHOT_ID = "screenshot_id"

    private var initialized = false

    var serverAppKey: String? = null
    var serverAppSecret: String? = null
    var googleKey: String? = null

    @JvmOverloads
    @JvmStatic
    fun initialize(
        context: Context,
        serverAppKey: String,
        serverAppSecret: String,
        googleKey: String? = null
    ) {
        initialized = true
        // Passing the application context rather than the caller's keeps an Activity from being
        // handed on.
        BaseApp.initialize(context.applicationContext)
        PhotoTranslateController.serverAppKey = serverAppKey
        PhotoTranslateController.serverAppSecret = serverAppSecret
        PhotoTranslateController.googleKey = googleKey
    }

    @JvmStatic
    fun googleOcrEnable(enable: Boolean) {
        OcrDispatcher.googleOcrEnable = enable
    }

    @JvmOverloads
    @JvmStatic
    fun startCameraCollection(context: Activity, requestCode: Int = 0) {
        check(initialized)
        CameraActivity.start(context, requestCode)
        // The event is logged only after CameraActivity.start returns without throwing.
        logEvent("PT_enter")
    }

    @JvmStatic
    fun startTranslateFromUri(
        context: Context,
        screenShotPath: String, id: Long
    ) {
        check(initialized)
        CameraActivity.start(context, screenShotPath, id)
    }

    @JvmStatic
    fun fastFindTextAreaForScreenOnly(bitmap: Bitmap): Array<Rect> {
        return PhotoAnalyzer.findTextAreaFast(bitmap)
    }
}

/*
 * Bound Android service that keeps the screen-capture grant and performs captures on request.
 * onCreate enters the foreground with the media-projection type on Android Q and later. onBind
 * stores the bind Intent and builds the recorder and OCR controller once. captureFrameInner later
 * turns that stored Intent into a fresh MediaProjection and asks the recorder for a frame sized to
 * the current display. Listeners are told of readiness through the RemoteCallbackList, and
 * onDestroy cancels the scope and releases recorder and controller.
 */
package com.cylerex.translate.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.cylerex.translate.ocr.IOcrController
import com.cylerex.translate.ocr.OcrController
import com.cylerex.translate.record.IRecordListener
import com.cylerex.translate.record.IScreenRecorder
import com.cylerex.translate.record.ScreenRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class RecordService : Service() {

    companion object {
        const val TAG = "RecordService"
        const val REQUEST_CODE = 102
        const val PROJECT_INTENT = "project_intent"
        const val PROJECT_CODE = "project_code"
        const val RECORD_CHANNEL_ID = "RecordService"
        const val RECORD_CHANNEL_NAME = "[RecordService]"
    }

    private var mMediaProjectionManager: MediaProjectionManager? = null
    private var mScreenRecorder: IScreenRecorder? = null
    /**
     * Internal so the captureFrameSync extension can reach it; null until the first successful
     * bind and again after onDestroy.
     */
    internal var mOcrController: IOcrController? = null

    /**
     * Cancelled in onDestroy, which also cancels any coroutines still running in it.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds the whole bind Intent, from which captureFrameInner reads both PROJECT_CODE and
     * PROJECT_INTENT; checkStatus treats it as the initialized flag.
     */
    private var mProjectionIntent: Intent? = null
    internal var mRemoteCallbackList = RemoteCallbackList<IRecordListener>()
    private val mBinder = RecordServiceBinder(this)

    override fun onCreate() {
        super.onCreate()
        val notification = Notification.Builder(applicationContext)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O, so older versions build the notification without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(RECORD_CHANNEL_ID, RECORD_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN)
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationManager.createNotificationChannel(channel)
            notification.setChannelId(RECORD_CHANNEL_ID)
        }
        // Below Android Q the service is not moved to the foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        }
        mMediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    /**
     * Setup runs only while mScreenRecorder is null, so later binds reuse the same recorder and
     * binder. A bind Intent lacking PROJECT_INTENT stops the service and returns null, leaving
     * everything unset.
     */
    override fun onBind(serviceIntent: Intent): IBinder? {
        if (mScreenRecorder == null) {
            serviceIntent.getParcelableExtra<Intent>(PROJECT_INTENT) ?: run {
                stopSelf()
                return null
            }
            mProjectionIntent = serviceIntent
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            val defaultDisplay = wm.defaultDisplay
            val metrics = DisplayMetrics()
            // getRealMetrics reports the full display size rather than the app window, so the
            // frame covers the whole screen, for example 1080 by 2400 in portrait.
            defaultDisplay.getRealMetrics(metrics)
            val height = metrics.heightPixels
            val width = metrics.widthPixels
            Log.d("cjslog", "rotation:${defaultDisplay.rotation}, $width $height")
            mScreenRecorder = ScreenRecorder(Resources.getSystem().displayMetrics.densityDpi, width, height)
            mOcrController = OcrController(this)
        }
        return mBinder
    }

    /**
     * Throws IllegalStateException if called before a successful bind. Display size is re-read on
     * every call, so after a rotation the reader becomes, for example, 2400 by 1080 instead of
     * 1080 by 2400.
     */
    internal suspend fun captureFrameInner(): Bitmap? {
        val intent = checkNotNull(mProjectionIntent)
        val recorder = checkNotNull(mScreenRecorder)
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val defaultDisplay = wm.defaultDisplay
        val metrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        Log.d("cjslog", "rotation:${defaultDisplay.rotation}, $width $height")
        recorder.setHeight(height)
        recorder.setWidth(width)
        // Falls back to REQUEST_CODE when the bind Intent carries no PROJECT_CODE.
        val code = intent.getIntExtra(PROJECT_CODE, REQUEST_CODE)
        val projection = (intent.getParcelableExtra<Intent>(PROJECT_INTENT)
            ?: throw IllegalStateException("project intent null")).let {
            try {
                // checkNotNull turns a null projection into an IllegalStateException, which is
                // caught just below; that path and a SecurityException both yield null.
                checkNotNull(mMediaProjectionManager!!.getMediaProjection(code, it))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                null
            } catch (e: SecurityException) {
                e.printStackTrace()
                null
            }
        }
        // A null projection returns null without touching the recorder, which captureFrameSync
        // reports as code 2.
        return projection?.let { recorder.acquireLatestImage(it) }
    }

    /**
     * beginBroadcast returns the listener count, and counting down from count minus one to zero
     * visits each listener once. A RemoteException from one listener is logged and the rest still
     * get the call. finishBroadcast must follow every beginBroadcast.
     */
    internal fun notifyServiceReady() {
        var i: Int = mRemoteCallbackList.beginBroadcast()
        while (i > 0) {
            i--
            try {
                mRemoteCallbackList.getBroadcastItem(i).onRecordServiceReady()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        mRemoteCallbackList.finishBroadcast()
    }

    /**
     * Clearing mProjectionIntent makes checkStatus throw afterward, and nulling the recorder means
     * a later bind would build a new one.
     */
    override fun onDestroy() {
        mScope.cancel()
        mRemoteCallbackList.kill()
        mOcrController?.destroy()
        mScreenRecorder?.destroy()
        mScreenRecorder = null
        mOcrController = null
        mProjectionIntent = null
    }

    /**
     * Initialization is judged only by mProjectionIntent, which onBind sets only when the bind
     * Intent carried PROJECT_INTENT.
     */
    internal fun checkStatus() {
        if (mProjectionIntent == null) throw IllegalStateException("record service is not initialized")
    }
}

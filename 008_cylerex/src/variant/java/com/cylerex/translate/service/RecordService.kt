/*
 * Runs a bound foreground service that holds a screen-capture permission result and hands out
 * single screen frames as bitmaps. The first successful bind reads the projection result from the
 * bind intent, sizes a ScreenRecorder to the real display metrics and creates an OcrController;
 * later binds reuse them. Each captureFrameInner call builds a MediaProjection from the stored
 * intent and asks the recorder for its latest image, so it needs a successful onBind first.
 * Registered IRecordListener callbacks are told when the service is ready, and onDestroy cancels
 * the coroutine scope and releases the recorder, OCR controller and listeners.
 */
package com.cylerex.translate.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.app.Service
import android.util.DisplayMetrics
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

    private var mMediaProjectionManager : MediaProjectionManager? = null
    private var mScreenRecorder: IScreenRecorder? = null
    internal var mOcrController: IOcrController? = null

    private val mScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds the whole bind intent, not the inner projection result; captureFrameInner reads both
     * the code and the result extras from it.
     */
    private var mProjectionIntent: Intent? = null
    internal var mRemoteCallbackList = RemoteCallbackList<IRecordListener>()
    private val mBinder = RecordServiceBinder(this)

    companion object {
        const val TAG = "RecordService"
        const val PROJECT_INTENT = "project_intent"
        const val REQUEST_CODE = 102
        const val PROJECT_CODE = "project_code"
        const val RECORD_CHANNEL_ID = "RecordService"
        const val RECORD_CHANNEL_NAME = "[$TAG]"
    }

    override fun onCreate() {
        super.onCreate()

        val builder = Notification.Builder(applicationContext)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O, so older versions use the builder
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                RECORD_CHANNEL_ID, RECORD_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_MIN
            )
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(RECORD_CHANNEL_ID)
        }

        // Foreground start with the media projection type is only done from Android Q; below that
        // the service is not made foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                1, builder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            )
        }

        mMediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    override fun onBind(serviceIntent: Intent): IBinder? {
        // Setup runs only while no recorder exists, so repeated binds return the same binder
        // without rebuilding anything.
        if (mScreenRecorder == null) {
            val projectionIntent = serviceIntent.getParcelableExtra<Intent>(PROJECT_INTENT)
                ?: kotlin.run {
                    // Without the projection result extra the service stops itself and the bind
                    // receives no binder.
                    stopSelf()
                    return null
                }
            mProjectionIntent = serviceIntent

            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = wm.defaultDisplay
            val dm = DisplayMetrics()
            defaultDisplay.getRealMetrics(dm)
            val width = dm.widthPixels
            val height = dm.heightPixels
            // Density comes from the system resources, while width and height are the real pixel
            // size of the default display, including system bars.
            val dpi = Resources.getSystem().displayMetrics.densityDpi
            mScreenRecorder = ScreenRecorder(dpi, width, height)

            mOcrController = OcrController(this)
        }
        return mBinder
    }

    internal suspend fun captureFrameInner()  : Bitmap? {
        val projectionIntent = checkNotNull(mProjectionIntent)
        val screenRecorder = checkNotNull(mScreenRecorder)
        // If the bind intent carries no code, REQUEST_CODE (102) is used.
        val projectCode = projectionIntent.getIntExtra(PROJECT_CODE, REQUEST_CODE)
        val projectionResultIntent = projectionIntent.getParcelableExtra<Intent>(PROJECT_INTENT)
            ?: throw IllegalStateException("project intent null")

        var projection : MediaProjection? = null
        // A missing projection or an IllegalStateException or SecurityException from the manager
        // is only logged, and the method then returns null instead of a frame.
        try {
            projection = checkNotNull(mMediaProjectionManager!!.getMediaProjection(projectCode, projectionResultIntent));
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return projection?.let {
            val bitmap = screenRecorder.acquireLatestImage(it)
            return bitmap
        }
    }

    internal fun notifyServiceReady() {
        // beginBroadcast returns the listener count; indices are walked from count-1 down to 0,
        // and a RemoteException from one listener does not stop the rest.
        var n = mRemoteCallbackList.beginBroadcast()
        while (n-- > 0) {
            try {
                mRemoteCallbackList.getBroadcastItem(n).onRecordServiceReady()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        // Must follow every beginBroadcast, or the next broadcast on this list fails.
        mRemoteCallbackList.finishBroadcast()
    }

    internal fun checkStatus() {
        // mProjectionIntent is set only by a successful first bind and cleared in onDestroy.
        if (mProjectionIntent == null) throw IllegalStateException("record service is not initialized")
    }

    override fun onDestroy() {
        mScope.cancel()
        mRemoteCallbackList.kill()

        mOcrController?.destroy()
        mScreenRecorder?.destroy()
        mScreenRecorder = null
        mOcrController = null

        mProjectionIntent = null
    }
}

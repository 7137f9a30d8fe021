/*
 * Asks the user to confirm screen translation and then requests the system's screen capture
 * consent. Confirming the AlertView launches the MediaProjection capture intent. A returned Intent
 * is passed to the shared captureManager to start the recording service, and the state becomes
 * STATE_PERMISSION_GRANTED. Cancelling, pressing back or getting a null result logs "NO" and
 * resets the state to STATE_INITIALIZE. Each call on captureManager is skipped when it is null.
 */
package com.cylerex.translate.activity

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.base.view.alert.AlertView
import com.cylerex.translate.base.view.alert.OnItemClickListener
import com.cylerex.translate.record.CaptureManager

class ScreenRecordActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code for the capture consent screen; onActivityResult does not compare against
         * it.
         */
        const val REQUEST_CODE = 100
        fun start(context: Context) {
            val intent = Intent(context,ScreenRecordActivity::class.java)
            intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       AlertView(
            this,
            object : OnItemClickListener {
                override fun onConfirm(view: AlertView) {
                    // The alert is removed at once, before the system consent screen opens.
                    view.dismissImmediately()
                    val mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
                    startActivityForResult(captureIntent, REQUEST_CODE)
                }

                override fun onCancel(view: AlertView) {
                    logEvent("TB_screen_trans_dialog", "state", "NO")
                    view.dismiss()
                    PhotoTranslateController.captureManager?.setCurrentState(CaptureManager.STATE_INITIALIZE)
                    finish()
                }
            }).show()
    }

    override fun finish() {
        super.finish()
        // Applies a fade to every close path, since all of them call finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        // Super closes the activity, and then the state is reset the same way as in onCancel.
        super.onBackPressed()
        logEvent("TB_screen_trans_dialog", "state", "NO")
        PhotoTranslateController.captureManager?.setCurrentState(CaptureManager.STATE_INITIALIZE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent takes the refusal path; otherwise resultCode and data go to
        // startRecordService as they are.
        if (data==null) {
            logEvent("TB_screen_trans_dialog", "state", "NO")
            PhotoTranslateController.captureManager?.setCurrentState(CaptureManager.STATE_INITIALIZE)
            finish()
            return
        }
        PhotoTranslateController.captureManager?.startRecordService(this, resultCode,data)
        PhotoTranslateController.captureManager?.setCurrentState(CaptureManager.STATE_PERMISSION_GRANTED)
        logEvent("TB_screen_trans_dialog", "state", "YES")
        finish()
    }
}

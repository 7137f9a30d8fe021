/*
 * Hosts the camera screen, after checking that all of PERMISSIONS_REQUIRED are granted and that
 * free space is enough. Startup runs in one order: check permissions, inflate the layout, pass any
 * screenshot from the launch intent to the CameraFragment in R.id.container, check free space,
 * then log an analytics event for the intent action. If permissions are missing, the same sequence
 * runs again from onRequestPermissionsResult once they are granted. Low space shows a
 * DiskAlertDialog, and confirming it closes the activity.
 */
package com.cylerex.translate.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.getFreeSpace
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.camera.CameraFragment
import com.cylerex.translate.dialog.DiskAlertDialog
import java.io.File

class CameraActivity : AppCompatActivity(), DiskAlertDialog.Callback {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    companion object {
        /**
         * Launches for a result, so the caller's onActivityResult receives whatever this activity
         * returns under requestCode.
         */
        fun start(context: Activity, requestCode: Int){
            val intent = Intent(context,CameraActivity::class.java)
            context.startActivityForResult(intent,requestCode)
        }

        /**
         * NEW_TASK lets a non-Activity context start this screen; requestCode is not used, and the
         * id is read on Android Q and later while the path is read below Q.
         */
        fun start(context: Context, requestCode: Int, screenShotPath:String,id:Long){
            val intent = Intent(context,CameraActivity::class.java)
            intent.putExtra("screenshot_path", screenShotPath)
            intent.putExtra("screenshot_id", id)
            intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so no layout or intent handling happens until
        // onRequestPermissionsResult sees request code 100.
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQUIRED,  100)
            return
        }
        // The layout must be inflated before dealIntent, which looks up the CameraFragment in
        // R.id.container.
        setContentView(R.layout.activity_camerax)
        dealIntent()
        if (!checkEnv()) {
            showNoticeDialog()
            return
        }
        handleIntent()

    }

    private fun checkEnv(): Boolean {
        // Passes when getFreeSpace() is at least 30 * 1024 = 30720.
        return getFreeSpace() >= 30 * 1024
    }

    private fun handleIntent() {
        val intent = intent
        // Each recognized action logs a different event; any other action, or none, logs nothing.
        if (intent.action == "com.cylerex.translate.CAMERA_PENDING") {
            "NT_notification_click".logEvent("opt", "3")
        } else {
            val intent1 = intent
            if (intent1.action == "com.cylerex.translate.ACTION_FOR_CARMERA") {
                "FE_menu_tools".logEvent(hashMapOf("type" to "pt"))
            }
        }
    }

    /**
     * Closing is the only response to the dialog's confirm callback.
     */
    override fun onLackUsageConfirm() {
        finish()
    }

    private fun showNoticeDialog() {
        val dialog = DiskAlertDialog()
        // Non-cancelable, so back presses or taps outside the dialog do not dismiss it.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "DiskAlertDialog")
    }

    private fun dealIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            val screenShotId = intent.getLongExtra("screenshot_id",-1)
            if (screenShotId!=-1L){
                val cameraFragment = supportFragmentManager.findFragmentById(R.id.container) as? CameraFragment
                cameraFragment?.let {
                    val screenshotUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenShotId)
                    it.setScreenShotMode(true)
                    it.setImageFromShot(screenshotUri)
                }
            }

        }else{
            val screenShotPath = intent.getStringExtra("screenshot_path")
            if (!TextUtils.isEmpty(screenShotPath)) {
                val cameraFragment = supportFragmentManager.findFragmentById(R.id.container) as? CameraFragment
                cameraFragment?.let {
                    if (screenShotPath == null) return
                    val file = File(screenShotPath)
                    val screenshotUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
                    } else {
                        Uri.fromFile(file)
                    }
                    it.setScreenShotMode(true)
                    it.setImageFromShot(screenshotUri)
                }
            }
        }
    }

    /**
     * True only when every permission is granted; a single denial makes it false.
     */
    private fun checkPermission(context: Context): Boolean = PERMISSIONS_REQUIRED.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            100 -> {
                // Re-checks all permissions instead of reading grantResults; any denial closes the
                // activity.
                if (checkPermission(applicationContext)) {
                    setContentView(R.layout.activity_camerax)
                    dealIntent()
                    if (!checkEnv()) showNoticeDialog() else handleIntent()
                } else finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}

/*
 * Hosts the camera screen: it checks permission, inflates the layout, passes any screenshot to the
 * CameraFragment, checks free space and logs how the screen was opened. This setup runs in
 * onCreate when permission is already granted. Otherwise it runs in onRequestPermissionsResult
 * once permission is granted, and a denial finishes the activity. If free space is low, a
 * non-cancelable DiskAlertDialog is shown, and its confirm callback finishes the screen. Otherwise
 * handleIntent logs the launch action.
 */
package com.cylerex.translate.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils

import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.bramerel.translation.R
import com.cylerex.PhotoTranslateController
import com.cylerex.translate.base.utils.checkPermission
import com.cylerex.translate.base.utils.getFreeSpace
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.camera.CameraFragment
import com.cylerex.translate.dialog.DiskAlertDialog

import java.io.File

class CameraActivity : AppCompatActivity(), DiskAlertDialog.Callback {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    companion object {
        /**
         * No screenshot extras are put here, so dealIntent finds no id or path and leaves the
         * fragment in its camera flow.
         */
        fun start(context: Activity, requestCode: Int) {
            val starter = Intent(context, CameraActivity::class.java)
            // The result comes back to the caller's onActivityResult with this requestCode.
            context.startActivityForResult(starter, requestCode)
        }

        /**
         * Both the path and the id are stored. dealIntent reads only one of them, chosen by API
         * level.
         */
        fun start(context: Context, screenShotPath: String, id: Long) {
            val starter = Intent(context, CameraActivity::class.java)
            starter.putExtra(PhotoTranslateController.SCREENSHOT_PATH, screenShotPath)
            starter.putExtra(PhotoTranslateController.SCREENSHOT_ID, id)
            // Required because the context may not be an Activity.
            starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without camera permission, the layout, screenshot and free-space check are set up later
        // in onRequestPermissionsResult.
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(
                this,
                PERMISSIONS_REQUIRED, REQUEST_CODE_PERMISSIONS)
            return
        }
        // This must come before dealIntent, because findFragmentById(R.id.container) finds the
        // CameraFragment only after the layout is inflated.
        setContentView(R.layout.activity_camerax)
        dealIntent()
        // The screenshot has already been passed to the fragment at this point. On low space,
        // handleIntent is skipped, so no launch event is logged.
        if (!checkEnv()) {
            showNoticeDialog()
        } else {
            handleIntent()
        }
    }

    private fun checkEnv(): Boolean {
        // 30 * 1024 = 30720, in whatever unit getFreeSpace returns.
        val showCacheSize = 30L * 1024
        return getFreeSpace() >= showCacheSize
    }

    private fun handleIntent() {
        // Any other action, including none, logs nothing.
        when (intent.action) {
            ACTION_FOR_NOTIFICATION_CAMERA -> {
                logEvent("NT_notification_click", "opt", "3")
            }
            CAMERA_ACTION -> {
                logEvent("FE_menu_tools", hashMapOf("type" to "pt"))
            }
        }
    }

    /**
     * Confirming the low-space dialog closes the screen.
     */
    override fun onLackUsageConfirm() {
        finish()
    }

    private fun showNoticeDialog() {
        val dialog = DiskAlertDialog()
        // Not cancelable, so the user can only leave through the confirm callback.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "DiskAlertDialog")
    }

    private fun dealIntent() {
        // API 29 and later read the MediaStore id; older versions read the file path. An id of -1
        // means none was passed.
        if (Build.VERSION.SDK_INT >= 29) {
            val screenshotId = intent.getLongExtra(PhotoTranslateController.SCREENSHOT_ID, -1)
            if (screenshotId != -1L) {
                // support for ScopedStorage
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                // If the container does not hold a CameraFragment, the screenshot is dropped
                // without notice.
                if (fragment is CameraFragment) {
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenshotId)
                    fragment.setScreenShotMode(true)
                    fragment.setImageFromShot(uri)
                }
            }
        } else {
            val screenshot = intent.getStringExtra(PhotoTranslateController.SCREENSHOT_PATH)
            if (!TextUtils.isEmpty(screenshot)) {
                val fragment = supportFragmentManager.findFragmentById(R.id.container)
                if (fragment is CameraFragment) {
                    // From API 24, a content Uri is built through FileProvider with the authority
                    // packageName + ".fileProvider". Earlier versions use a plain file Uri.
                    val uri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.getUriForFile(this,
                            packageName + ".fileProvider",
                            File(screenshot ?: return)
                        )
                    } else {
                        Uri.fromFile(File(screenshot))
                    }
                    fragment.setScreenShotMode(true)
                    fragment.setImageFromShot(uri)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are not handled here and go only to super.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (checkPermission(applicationContext)) {
                // The layout, screenshot, free-space check and action logging are set up here when
                // permission was missing in onCreate.
                setContentView(R.layout.activity_camerax)
                dealIntent()
                if (!checkEnv()) {
                    showNoticeDialog()
                } else {
                    handleIntent()
                }
            } else {
                finish()
            }
        }
        // super runs for every request code, after this activity's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

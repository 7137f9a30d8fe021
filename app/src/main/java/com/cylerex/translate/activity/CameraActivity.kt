/*
 * Hosts a CameraFragment once all camera and storage permissions are granted, and can load a
 * screenshot into it. With permissions already held, onCreate inflates the layout, adds the
 * fragment, checks free space and logs an event by intent action, and onPostCreate then passes the
 * screenshot. Otherwise onRequestPermissionsResult runs the same steps, or finishes on denial. The
 * screenshot reaches the fragment only through intent extras written by the second start, and low
 * space shows a non-cancelable DiskAlertDialog.
 */
package com.cylerex.translate.activity

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bramerel.translation.R
import com.cylerex.translate.base.utils.getFreeSpace
import com.cylerex.translate.base.utils.isHiOS
import com.cylerex.translate.base.utils.logEvent
import com.cylerex.translate.camera.CameraFragment
import com.cylerex.translate.dialog.DiskAlertDialog
import java.io.File
import java.util.Locale

/**
 * checkPermission needs every entry granted, so denying any one of them ends the activity after
 * the request.
 */
val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

const val REQUEST_CODE_PERMISSIONS = 100

/**
 * handleIntent compares the intent action against literals equal to this value and to
 * CAMERA_ACTION, so a change here must be made there too.
 */
const val ACTION_FOR_NOTIFICATION_CAMERA = "com.cylerex.translate.CAMERA_PENDING"

const val CAMERA_ACTION = "com.cylerex.translate.ACTION_FOR_CARMERA"

class CameraActivity : AppCompatActivity() , DiskAlertDialog.Callback {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    companion object {

        const val TAG = "Camera"

        /**
         * Opens in the caller's task, so the caller stays and gets the result for [requestCode].
         */
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, CameraActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Writes both extras, but dealIntent reads only the id on Android Q and above and only the
         * path below it. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and no
         * result comes back.
         */
        fun start(context: Context, requestCode: Int, screenShotPath: String, id: Long) {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("screenshot_path", screenShotPath)
            intent.putExtra("screenshot_id", id)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }


    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // The theme is set before any layout is inflated, so activity_camerax picks it up.
        if (isHiOS())
            setTheme(R.style.Camera)
        else
            setTheme(R.style.CameraXOs)

         // Without permissions no layout is set here; onRequestPermissionsResult builds it once
         // the user answers.
         if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_REQUIRED, REQUEST_CODE_PERMISSIONS)
        } else {
            setContentView(R.layout.activity_camerax)
            // After recreation the fragment manager restores the CameraFragment, so it is added
            // only on first creation; commitNow makes it findable by id before dealIntent runs.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, CameraFragment())
                    .commitNow()
            }
             // On low space handleIntent is skipped, so no event is logged, though onPostCreate
             // still loads the screenshot.
             if (!checkEnv()) {
                 showNoticeDialog()
                 return
             }
            handleIntent()
        }
    }

    /**
     * The fragment added in onCreate has its view only from onStart on, so the screenshot is
     * handed to it here.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (checkPermission(this)) dealIntent()
    }

    private fun checkEnv(): Boolean {
        val freeSpace = getFreeSpace()
        // Reports low space when getFreeSpace is under 30 * 1024 = 30720 in its own units, e.g.
        // 30719 gives false and 30720 gives true.
        if (freeSpace < 30L * 1024) {
            return false
        }
        return true
    }

    private fun handleIntent(){
        if (intent.action == "com.cylerex.translate.CAMERA_PENDING") {
            logEvent("NT_notification_click", hashMapOf("opt" to "3"))
        } else if (intent.action == "com.cylerex.translate.ACTION_FOR_CARMERA") {
            logEvent("FE_menu_tools", hashMapOf("type" to "pt"))
        }
    }

    override fun onLackUsageConfirm() {
        finish()
    }

     private fun showNoticeDialog(){
        DiskAlertDialog().apply {
            isCancelable = false
        }.show(supportFragmentManager, "DiskAlertDialog")
    }

    private fun dealIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A default of -1 marks a missing id; e.g. id 42 becomes EXTERNAL_CONTENT_URI with 42
            // appended. Nothing happens if the container holds no CameraFragment.
            val screenMediaId = intent.getLongExtra("screenshot_id", -1)
            if (screenMediaId != -1L) {
                (supportFragmentManager.findFragmentById(R.id.container) as? CameraFragment)?.let { fragment ->
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenMediaId)
                    fragment.setScreenShotMode(true)
                    fragment.setImageFromShot(uri)
                }
            }
        } else {
            val screenShotPath = intent.getStringExtra("screenshot_path")
            if (!TextUtils.isEmpty(screenShotPath)) {
                (supportFragmentManager.findFragmentById(R.id.container) as? CameraFragment)?.let { fragment ->
                    screenShotPath?.let { File(it) }?.let { file ->
                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority must match the app's declared FileProvider and the
                            // file must lie in its configured paths, otherwise getUriForFile
                            // throws.
                            FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
                        } else {
                            Uri.fromFile(file)
                        }
                        fragment.setScreenShotMode(true)
                        fragment.setImageFromShot(uri)
                    }
                }
            }
        }
    }

    private fun checkPermission(context: Context): Boolean {
        // True only when every permission is granted; all() stops at the first denied one.
        return PERMISSIONS_REQUIRED.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Like the onCreate path, this one runs checkEnv, then handleIntent.
            if (checkPermission(applicationContext)) {
                // No savedInstanceState check is needed, since this path added no fragment in
                // onCreate. dealIntent is called directly because onPostCreate already ran while
                // permissions were missing and skipped it.
                setContentView(R.layout.activity_camerax)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, CameraFragment())
                    .commitNow()
                dealIntent()
                if (!checkEnv()) showNoticeDialog() else handleIntent()
            } else {
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeAppLanguage(this, resources.configuration.locale.language)
    }

    /**
     * Mutates the resources' own Configuration in place and pushes it with updateConfiguration; an
     * empty or null language returns early, and e.g. "fr" becomes Locale.forLanguageTag("fr").
     */
    fun changeAppLanguage(context: Context, newLanguage: String?) {
        if (TextUtils.isEmpty(newLanguage)) return
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(Locale.forLanguageTag(newLanguage))
        val displayMetrics = resources.displayMetrics
        resources.updateConfiguration(configuration, displayMetrics)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        molServiceEnable()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
    }

    fun molServiceEnable() {
    }

    override fun finish() {
        super.finish()
        // Logs a stack trace of the caller under MOL_SDK, so the log shows which path closed the
        // camera.
        Log.i("MOL_SDK", "camera_finish:" + Log.getStackTraceString(Throwable()))
    }

}
